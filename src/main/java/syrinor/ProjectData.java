package syrinor;

/**
 * The project record that onSaveBook writes to Project.txt and onDone reads back.
 */
public class ProjectData {
    public String Project_name = "";
    public String cover_path = "";
    /**
     * The number of the page PageCreator saved last. ProjectDetails resets it to 0.
     */
    public int current_page = 0;
    public String Project_file_path = "";
    public MetaData data = new MetaData();
}
