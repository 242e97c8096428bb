/*
 * One file found by a scan, with its content hash and whether it is ticked.
 */
package lib.scan.app.core.model;

import java.io.File;

public class FileItem {
    public File file;
    public String hash;
    // Checked (to be deleted) unless the scan unchecks it.
    public boolean selected = true;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Accepts null, which HashUtils.computeHash returns for a file it cannot read.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
