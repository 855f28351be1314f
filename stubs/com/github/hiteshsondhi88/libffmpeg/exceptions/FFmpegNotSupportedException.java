// Stand-in for FFmpegAndroid's exception: its Android binaries can't run here.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
