/*
 * First step of a new book: the user types a project name and types or browses for a cover image
 * path. OK writes both into the static GraphicMenu.Book_Project, sets its project file to
 * Project.txt in the working folder, resets the current page to 0, and creates BuildDir/EPUB and
 * BuildDir/fonts. Cancel disposes the dialog without touching the project.
 */
package syrinor;

import java.io.File;

/**
 * New Book's first step: the project's name and its cover image.
 */
public class ProjectDetails extends javax.swing.JDialog {

    public ProjectDetails(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jTextField1 = new javax.swing.JTextField(24);
        jTextField2 = new javax.swing.JTextField(24);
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
        setTitle("Project Details");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Three rows of three cells. The name row ends with an empty label, the cover row ends
        // with Browse, and the button row starts with an empty label, so OK and Cancel sit under
        // the field and Browse columns.
        getContentPane().setLayout(new java.awt.GridLayout(3, 3, 8, 8));
        getContentPane().add(new javax.swing.JLabel("Project name"));
        getContentPane().add(jTextField1);
        getContentPane().add(new javax.swing.JLabel());
        getContentPane().add(new javax.swing.JLabel("Cover image"));
        getContentPane().add(jTextField2);
        getContentPane().add(jButton1);
        getContentPane().add(new javax.swing.JLabel());
        getContentPane().add(jButton2);
        getContentPane().add(jButton3);
        pack();
        setLocationRelativeTo(getParent());
    }

    private void onBrowse(java.awt.event.ActionEvent evt) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(System.getProperty("user.dir"));
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Images", "jpg", "jpeg", "png", "gif", "svg"));
        if (chooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION){
            // Stores the absolute path, so the cover can still be found if the working folder
            // changes.
            jTextField2.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Sets the project's name, cover and file, starts at page 0 and makes the folders that Save
     * Page needs.
     */
    private void onOK(java.awt.event.ActionEvent evt) {
        String dir = System.getProperty("user.dir");
        // Both texts are stored as typed; an empty name or path is accepted without any check.
        GraphicMenu.Book_Project.Project_name = jTextField1.getText();
        GraphicMenu.Book_Project.cover_path = jTextField2.getText();
        // Always Project.txt under user.dir, whatever the project's name.
        GraphicMenu.Book_Project.Project_file_path = dir+"/Project.txt";
        GraphicMenu.Book_Project.current_page = 0;
        // mkdirs also creates BuildDir and does nothing for folders that already exist.
        new File(dir+"/BuildDir/EPUB").mkdirs();
        new File(dir+"/BuildDir/fonts").mkdirs();
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
}
