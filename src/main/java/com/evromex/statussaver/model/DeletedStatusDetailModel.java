package com.evromex.statussaver.model;

/**
 * A row of deletedStatusDetail: the name of a file deleted in the app and when, in milliseconds.
 */
public class DeletedStatusDetailModel {

    private int _ID;
    private String fileName;
    private long timestamp;

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
