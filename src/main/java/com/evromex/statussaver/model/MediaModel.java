package com.evromex.statussaver.model;

import java.io.File;
import java.io.Serializable;

/**
 * One saved status file in a grid, with its selection state. Lists of it travel in Intent extras.
 */
public class MediaModel implements Serializable {

    private File mediaFile;
    private boolean selected = false;

    public MediaModel(File mediaFile) {
        this.mediaFile = mediaFile;
    }

    public File getMediaFile() {
        return mediaFile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
