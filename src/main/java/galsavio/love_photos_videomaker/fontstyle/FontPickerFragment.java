/*
 * Shows twenty font rows in a list, each row's label drawn in its own font, and applies the chosen
 * font to the preview text view held statically by MyTextActivity. A list position is the shared
 * key. Position i picks the i-th entry of fontNames, the i-th preloaded typeface, and the switch
 * case that loads asset font(i+1), so all three must stay the same length and in the same order. A
 * font can be chosen three ways: tapping the list item, the row's label, or its radio button.
 * Every path ends by writing selectedTypeface and calling setTypeface on the preview; the label
 * and radio paths also record selectedPosition and redraw the list so only one radio stays
 * checked.
 */
package galsavio.love_photos_videomaker.fontstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.activity.MyTextActivity;

public class FontPickerFragment extends Fragment {

    /**
     * Shared with the adapter and reassigned each time a row is built, so it refers to the label
     * of whichever row was created most recently.
     */
    private TextView fontLabel;
    /**
     * Written by the list-item listener and by both row click listeners before being applied to
     * the preview. createItemView also overwrites it for every row it draws, so between clicks it
     * holds the font of the last row rendered.
     */
    private Typeface selectedTypeface;
    /**
     * Its length of twenty sets the number of rows. Index i is shown as the label text of row i,
     * which is drawn in font(i+1).
     */
    String[] fontNames=new String[]{"ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF","ABCDEF"};
    /**
     * Indexed directly by the tapped list position in the item-click listener, so entry i must
     * correspond to row i.
     */
    private Typeface[] fontTypefaces;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.font_tab,container,false);

        ListView listView=(ListView) view.findViewById(R.id.listview);

        // The twenty names become the adapter's items, which fixes getCount() at twenty and keeps
        // positions within 0..19 for every lookup below.
        final FontAdapter adapter=new FontAdapter(getActivity(),android.R.layout.simple_list_item_single_choice, fontNames);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Built after the adapter is set but before the view is returned, so the array is filled
        // before any click listener can index into it. Entry i loads fontN with N = i+1; the
        // seventh path is written with the .TTF extension and must match the asset name exactly.
        fontTypefaces = new Typeface[]{
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font1.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font3.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font4.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font5.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font6.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font7.TTF"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font8.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font9.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font10.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font11.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font12.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font13.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font14.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font15.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font16.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font17.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font18.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font19.ttf"),
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/font20.ttf")
        };

        // Maps a tapped position straight to a preloaded typeface, e.g. i = 6 selects
        // fonts/font7.TTF. This path changes only the preview and leaves the adapter's
        // selectedPosition as it was.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                        {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {

                                                selectedTypeface = fontTypefaces[i];
                                                // Writes to the static preview view owned by
                                                // MyTextActivity, so that view must already exist
                                                // when a row is tapped.
                                                MyTextActivity.previewText.setTypeface(selectedTypeface);

                                            }
                                        }
        );

        return view;
    }
    /**
     * An inner (non-static) class, so it can read fontNames and getActivity() and write the
     * fragment's fontLabel and selectedTypeface fields.
     */
    public  class FontAdapter extends ArrayAdapter{

        /**
         * Index of the row whose radio button is shown checked. It starts at 0, so the first row
         * appears selected before the user picks anything.
         */
        int selectedPosition=0;
        FontAdapter(Context context,int resource,String[] objects){
            super(context,resource,objects);

        }
        /**
         * Routes drop-down rows through the same builder so both presentations look and behave
         * identically.
         */
        public View getDropDownView(int position,View convertView,ViewGroup parent){

            return createItemView(position, convertView, parent);
        }


        /**
         * Every visible row is produced by createItemView, so the row layout comes from
         * R.layout.layout and not from the resource passed to the constructor.
         */
        public View getView(int position,View convertView,ViewGroup parent){

            return createItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. As a result, the check
         * state and both click listeners are always bound to this call's position.
         */
        public View createItemView(final int position, View convertView, ViewGroup parent){

            final View view=getActivity().getLayoutInflater().inflate(R.layout.layout,parent,false);
            fontLabel=(TextView)view.findViewById(R.id.check1);
            final RadioButton radioButton=(RadioButton)view.findViewById(R.id.radiobutton);
            // This comparison is what keeps the choice single. After a click changes
            // selectedPosition and calls notifyDataSetChanged, every row is rebuilt and only the
            // matching position comes back checked.
            radioButton.setChecked(position==selectedPosition);
            radioButton.setTag(fontNames[position]);
            fontLabel.setText(fontNames[position]);
            // Draws the label in its own font by loading fonts/font(position+1) from assets on
            // each render, e.g. position 12 loads font13.ttf. A position outside 0..19 matches no
            // case, and the label keeps its default typeface.
            switch (position)
            {
                case 0:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font1.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;

                case 1:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 2:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font3.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 3:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font4.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 4:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font5.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 5:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font6.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 6:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font7.TTF");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 7:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font8.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 8:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font9.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 9:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font10.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 10:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font11.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 11:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font12.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 12:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font13.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;

                case 13:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font14.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;

                case 14:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font15.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 15:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font16.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 16:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font17.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 17:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font18.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 18:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font19.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;
                case 19:
                    selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font20.ttf");
                    fontLabel.setTypeface(selectedTypeface);
                    break;

            }



            // Tapping the label has the same effect as choosing its radio button. Because the
            // button is unchecked and then checked, isChecked() is true by the time the condition
            // is tested.
            fontLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton.setChecked(false);


                    radioButton.setChecked(true);

                    if(radioButton.isChecked())
                    {
                        // Recording the position before the redraw below is what moves the check
                        // mark to this row.
                        selectedPosition=position;

                        // Uses the same position-to-asset mapping as the row switch, loading a
                        // fresh Typeface instead of reading fontTypefaces; e.g. position 0 loads
                        // fonts/font1.ttf.
                        switch (position)
                        {
                            case 0:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font1.ttf");

                                break;

                            case 1:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.ttf");

                                break;
                            case 2:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font3.ttf");

                                break;
                            case 3:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font4.ttf");

                                break;
                            case 4:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font5.ttf");

                                break;
                            case 5:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font6.ttf");

                                break;
                            case 6:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font7.TTF");

                                break;
                            case 7:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font8.ttf");

                                break;
                            case 8:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font9.ttf");

                                break;
                            case 9:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font10.ttf");

                                break;
                            case 10:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font11.ttf");

                                break;
                            case 11:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font12.ttf");

                                break;
                            case 12:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font13.ttf");

                                break;
                            case 13:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font14.ttf");

                                break;
                            case 14:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font15.ttf");

                                break;
                            case 15:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font16.ttf");

                                break;
                            case 16:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font17.ttf");

                                break;
                            case 17:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font18.ttf");

                                break;
                            case 18:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font19.ttf");

                                break;
                            case 19:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font20.ttf");

                                break;
                        }

                        // Applies the chosen font to the shared preview, which is the visible
                        // result of the selection.
                        MyTextActivity.previewText.setTypeface(selectedTypeface);

                    }

                    else
                    {
                        selectedPosition = 0;
                    }
                    // Rebuilds every row so the previously checked radio button is cleared and
                    // only selectedPosition shows as checked.
                    notifyDataSetChanged();
                }
            });
            // A RadioButton only toggles from unchecked to checked when clicked, so by the time
            // onClick runs the button is checked and the selection branch is taken.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(radioButton.isChecked())
                    {
                        // Same bookkeeping as the label path: store the position, load its font,
                        // apply it to the preview, then redraw.
                        selectedPosition=position;

                        switch (position)
                        {
                            case 0:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font1.ttf");

                                break;

                            case 1:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font2.ttf");

                                break;
                            case 2:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font3.ttf");

                                break;
                            case 3:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font4.ttf");

                                break;
                            case 4:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font5.ttf");

                                break;
                            case 5:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font6.ttf");

                                break;
                            case 6:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font7.TTF");

                                break;
                            case 7:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font8.ttf");

                                break;
                            case 8:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font9.ttf");

                                break;
                            case 9:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font10.ttf");

                                break;
                            case 10:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font11.ttf");

                                break;
                            case 11:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font12.ttf");

                                break;
                            case 12:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font13.ttf");

                                break;
                            case 13:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font14.ttf");

                                break;
                            case 14:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font15.ttf");

                                break;
                            case 15:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font16.ttf");

                                break;
                            case 16:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font17.ttf");

                                break;
                            case 17:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font18.ttf");

                                break;
                            case 18:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font19.ttf");

                                break;
                            case 19:
                                selectedTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font20.ttf");

                                break;
                        }

                        // Sets the preview font from the value the switch above just loaded for
                        // this position.
                        MyTextActivity.previewText.setTypeface(selectedTypeface);

                    }

                    else
                    {
                        selectedPosition = 0;
                    }

                    // Needed here too, because the platform checks the tapped button but not the
                    // others; the redraw unchecks them through the comparison in createItemView.
                    notifyDataSetChanged();
                }
            });

            // The returned row carries its own listeners, which capture this position and this
            // radio button.
            return view;
        }
    }
}
