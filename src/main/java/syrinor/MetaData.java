/*
 * Holds the book's fifteen metadata entries as public strings. Each starts empty, so readers can
 * test isEmpty without checking for null.
 */
package syrinor;

/**
 * The book's metadata, in the order onSaveBook writes it: GraphicMenu.Book_Project.data and
 * Epub3TextbookCreator.book_data.
 */
public class MetaData {
    public String contributor = "";
    public String coverage = "";
    public String creator = "";
    public String date = "";
    public String date_modified = "";
    public String format = "";
    public String identifier = "";
    public String language = "";
    public String publisher = "";
    public String relation = "";
    public String rights = "";
    public String source = "";
    public String subject = "";
    public String title = "";
    public String type = "";
}
