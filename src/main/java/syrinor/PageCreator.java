package syrinor;

import java.io.File;

/**
 * The page editor of Next and Prev: writes the page's text and the page's files in BuildDir/EPUB
 * as an XHTML page, into the working folder and into BuildDir/EPUB.
 */
public class PageCreator extends javax.swing.JDialog {
public GraphicMenu boss;
public Epub3TextbookCreator parent;
private int active_template = 0; // template 0 is the only one
private boolean last_page = false; // set by setText: Prev saves the last page back

    public PageCreator(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jTextArea1 = new javax.swing.JTextArea(20, 60);
        jButton1 = new javax.swing.JButton("Save");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        setTitle("Page");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new javax.swing.JScrollPane(jTextArea1), java.awt.BorderLayout.CENTER);
        getContentPane().add(jButton1, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Fills the page's text; the page is then saved back under the last page's number.
     */
    public void setText(String text){
        jTextArea1.setText(text);
        // Stays set for this dialog, so every Save from it reuses the last page's number.
        last_page = true;
    }

    public void setActiveTemplate(int n){
        active_template = n;
    }

    /**
     * Writes page<N>.xhtml into the working folder and in place of any other page in
     * BuildDir/EPUB. N is one after the last page, or the last page's for a page opened by Prev.
     */
    private void onSave(java.awt.event.ActionEvent evt) {
        String dir = System.getProperty("user.dir");
        String epub_dir = dir+"/BuildDir/EPUB";
        int num_xhtmls = 0;
        // Every .xhtml file in the working folder counts as a page, so any other .xhtml file there
        // shifts N.
        for (File f : new File(dir).listFiles()){
            if (f.isFile() && f.getName().endsWith(".xhtml")) num_xhtmls++;
        }
        // With page1 and page2 in the working folder, Next saves page3 and Prev saves page2. Prev
        // with no page at all saves page1.
        int page = last_page ? Math.max(num_xhtmls, 1) : num_xhtmls+1;
        String page_name = "page"+page;
        // Built before the old page is deleted. template0 reads only the media folders, never the
        // .xhtml files.
        String text = template0(page_name, epub_dir);
        // After this, BuildDir/EPUB holds only the new page, while the working folder keeps every
        // page for Prev.
        for (String n : Epub3TextbookCreator.names(epub_dir)){
            if (n.endsWith(".xhtml")) new File(epub_dir+"/"+n).delete();
        }
        Epub3TextbookCreator.write(dir+"/"+page_name+".xhtml", text);
        Epub3TextbookCreator.write(epub_dir+"/"+page_name+".xhtml", text);
        GraphicMenu.Book_Project.current_page = page;
        dispose();
    }

    /**
     * Template 0: the text in a div, a paragraph a line, then the page's files under the names
     * that Save Page gives them.
     */
    private String template0(String page_name, String epub_dir){
        String head = "";
        StringBuilder body = new StringBuilder("<div class=\"page\">\n");
        // A line that is blank or only spaces gives no paragraph. Every other line is escaped.
        for (String line : jTextArea1.getText().split("\n")){
            if (!line.trim().isEmpty()) body.append("<p>"+Epub3TextbookCreator.escape(line)+"</p>\n");
        }
        body.append("</div>\n");
        // Each kind is listed in name order. The href uses the stored name, and alt uses the name
        // as picked.
        for (String n : Epub3TextbookCreator.names(epub_dir+"/images")){
            body.append("<img src=\"images/"+stored(n, page_name)+"\" alt=\""+Epub3TextbookCreator.escape(n)+"\"/>\n");
        }
        for (String n : Epub3TextbookCreator.names(epub_dir+"/audio")){
            body.append("<audio src=\"audio/"+stored(n, page_name)+"\" controls=\"controls\"></audio>\n");
        }
        for (String n : Epub3TextbookCreator.names(epub_dir+"/video")){
            body.append("<video src=\"video/"+stored(n, page_name)+"\" controls=\"controls\"></video>\n");
        }
        for (String n : Epub3TextbookCreator.names(epub_dir+"/css")){
            head += "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/"+stored(n, page_name)+"\"/>\n";
        }
        return Epub3TextbookCreator.xhtml(page_name, head, body.toString());
    }

    /** The name Save Page stores a page's file under: photo.jpeg on page3 is photo_page3.jpeg. */
    private static String stored(String name, String page_name){
        // name must contain a dot, because with none substring(0, -1) throws.
        int dot = name.lastIndexOf('.');
        return Epub3TextbookCreator.escape(name.substring(0, dot)+"_"+page_name+name.substring(dot));
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JTextArea jTextArea1;
}
