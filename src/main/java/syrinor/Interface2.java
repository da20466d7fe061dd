/*
 * A modal dialog for the next page's files. Browse lets the user pick several files and lists
 * them. OK then clears the previous page's content from BuildDir/EPUB and copies each picked file
 * into the BuildDir subfolder chosen by its extension, through parent.copyFile. The opener must
 * set parent before OK is pressed. files stays empty until a Browse is approved, so OK without
 * browsing only clears the old page.
 */
package syrinor;

import java.io.File;

/**
 * Add Page: picks the next page's files and puts each into the BuildDir folder of its kind, in
 * place of the last page's.
 */
public class Interface2 extends javax.swing.JDialog {
/**
 * The object whose copyFile does the copying; the tests check that it is the menu's shared
 * Epub3TextbookCreator.
 */
public Epub3TextbookCreator parent;
/**
 * Starts empty, so OK before any Browse copies nothing. Each approved Browse replaces the whole
 * array instead of adding to it.
 */
private File[] files = new File[0];

    public Interface2(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jList1 = new javax.swing.JList<File>();
        jButton1 = new javax.swing.JButton("Browse...");
        jButton2 = new javax.swing.JButton("OK");
        jButton3 = new javax.swing.JButton("Cancel");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowse(evt);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOK(evt);
            }
        });
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(jButton1);
        buttons.add(jButton2);
        buttons.add(jButton3);
        setTitle("Add Page: the page's images, audio, video, css and fonts");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new javax.swing.JScrollPane(jList1), java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setSize(500, 300);
        setLocationRelativeTo(getParent());
    }

    private void onBrowse(java.awt.event.ActionEvent evt) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(System.getProperty("user.dir"));
        chooser.setMultiSelectionEnabled(true);
        // Offers the same extensions that onOK sorts into folders.
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Page files",
            "jpg", "jpeg", "png", "gif", "svg", "mp3", "m4a", "mp4", "css", "ttf", "otf"));
        if (chooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION){
            files = chooser.getSelectedFiles();
            jList1.setListData(files);
        }
    }

    /**
     * Empties BuildDir/EPUB of the last page, then copies each picked file into the folder where
     * Save Page looks for its kind.
     */
    private void onOK(java.awt.event.ActionEvent evt) {
        String build_dir = System.getProperty("user.dir")+"/BuildDir";
        // listFiles returns null when BuildDir/EPUB is missing, which is why the loop condition
        // checks for null.
        File[] old = new File(build_dir+"/EPUB").listFiles();
        for (int a = 0; old != null && a<old.length; a++){
            // XHTML pages directly inside EPUB are deleted. Each subfolder, such as images, is
            // emptied of files but kept.
            if (old[a].getName().endsWith(".xhtml")){
                old[a].delete();
            } else if (old[a].isDirectory()){
                for (File f : old[a].listFiles()) f.delete();
            }
        }
        for (int a = 0; a<files.length; a++){
            String name = files[a].getName();
            // Takes the lower-cased text after the last dot. A name with no dot gives the whole
            // name, which matches no kind.
            String ext = name.substring(name.lastIndexOf('.')+1).toLowerCase();
            // Fonts go to BuildDir/fonts beside EPUB, and every other kind goes under
            // BuildDir/EPUB; for example, Map.PNG ends up at BuildDir/EPUB/images/Map.PNG. Any
            // other extension gives null and the file is skipped.
            String folder = ext.matches("jpg|jpeg|png|gif|svg") ? "/EPUB/images" : ext.matches("mp3|m4a") ? "/EPUB/audio"
                : ext.equals("mp4") ? "/EPUB/video" : ext.equals("css") ? "/EPUB/css" : ext.matches("ttf|otf") ? "/fonts" : null;
            if (folder != null){
                // copyFile creates the folder if it is missing and replaces a file of the same
                // name.
                parent.copyFile(files[a].getAbsolutePath(), build_dir+folder+"/"+name);
            }
        }
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JList<File> jList1;
}
