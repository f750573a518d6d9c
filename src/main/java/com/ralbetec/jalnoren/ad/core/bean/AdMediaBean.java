/*
 * Describes one media item that an ad relates to. It holds an int type (video or audio) plus an
 * album and a single, each with an ID and a name. The values are set through the constructor and
 * can be changed later by setters that do no checks.
 */
package com.ralbetec.jalnoren.ad.core.bean;

public class AdMediaBean {
    public static final int TYPE_VIDEO = 0;
    public static final String TYPE_VIDEO_STRING = "video";
    public static final int TYPE_AUDIO = 1;
    public static final String TYPE_AUDIO_STRING = "audio";

    /**
     * The initializer is always overwritten by the single constructor, and neither path checks
     * that the value is 0 or 1.
     */
    private int type = TYPE_VIDEO;
    private String albumId;
    private String albumName;
    private String singleId;
    private String singleName;

    /**
     * All five values are required up front, and any of the strings may be null.
     */
    public AdMediaBean(int type, String albumId, String albumName,String singleId, String singleName) {
        this.type = type;
        this.albumId = albumId;
        this.albumName = albumName;
        this.singleId = singleId;
        this.singleName = singleName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getSingleId() {
        return singleId;
    }

    public String getSingleName() {
        return singleName;
    }

    public int getType() {
        return type;
    }

    /**
     * Only 0 gives "video"; every other value, such as 1 or an out-of-range 5, gives "audio".
     */
    public String getTypeString() {
        if(type == TYPE_VIDEO) {
            return TYPE_VIDEO_STRING;
        } else {
            return TYPE_AUDIO_STRING;
        }
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    public void setSingleName(String singleName) {
        this.singleName = singleName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the numeric type rather than the text from getTypeString.
        return "AdMediaBean{" +
                "type=" + type +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", singleId='" + singleId + '\'' +
                ", singleName='" + singleName + '\'' +
                '}';
    }
}
