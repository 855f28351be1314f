/*
 * Adapts SeekBar's own change callbacks to an OnProgressChangeListener whose methods receive this
 * DiscreteSeekBar rather than a plain SeekBar, so listeners need no cast.
 */
package galsavio.love_photos_videomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose listener is told about this DiscreteSeekBar. setMax, setMin and setProgress are
 * SeekBar's own.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs a SeekBar listener that forwards each of the three callbacks with this bar as the
     * source. It replaces any listener set earlier through setOnSeekBarChangeListener, and a null
     * listener throws on the first callback.
     */
    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is passed on as value without mapping, so it stays within SeekBar's own
                // min and max.
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
