/*
 * Holds one list row's data: each field is filled by the full constructor or by its setter and
 * read back by its getter. There are no checks, so any string may be null and dbId may be 0.
 */
package com.brisatec.notes;

/**
 * One list item: a note, or a folder (title = shown name, contentPreview = its note count).
 */
public class CustomView {

    private String title;
    private String contentPreview;
    private String date;
    private int dbId;
    private String contents;
    private String folder;

    /**
     * Leaves every string null and dbId 0 until the setters run.
     */
    public CustomView() {
    }

    /**
     * The arguments go in the order title, preview, date, id, contents, folder, so swapping two
     * strings still compiles but mixes up the fields.
     */
    public CustomView(String title, String contentPreview, String date, int dbId, String contents, String folder) {
        this.title = title;
        this.contentPreview = contentPreview;
        this.date = date;
        this.dbId = dbId;
        this.contents = contents;
        this.folder = folder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public String getDate() {
        return date;
    }

    /**
     * Pairs with getDate despite the different name.
     */
    public void setDateTime(String date) {
        this.date = date;
    }

    public int getDbId() {
        return dbId;
    }

    // _id of the note's row
    public void setId(int dbId) {
        this.dbId = dbId;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
