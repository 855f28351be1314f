// Stand-in for FFmpegAndroid's load handler: its Android binaries can't run here.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
	public void onFailure() {
	}
}
