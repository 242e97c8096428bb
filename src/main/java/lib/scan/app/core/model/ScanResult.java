/*
 * One named group of scanned files, held in a mutable list.
 */
package lib.scan.app.core.model;

import java.util.ArrayList;

public class ScanResult {
    public String groupName;
    public ArrayList<FileItem> files = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<FileItem> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setFiles(ArrayList<FileItem> files) {
        this.files = files;
    }
}
