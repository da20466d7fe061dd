/*
 * Shows the book-making steps and the working folder's layout as read-only, scrollable text, with
 * a Close button that disposes the dialog.
 */
package syrinor;

/**
 * Tells how to make a book with the main window's buttons.
 */
public class help extends javax.swing.JDialog {

    public help(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        // Each string becomes one line, because they are joined with newlines. Since no rows or
        // columns are given, the text area's preferred size follows this text, and pack() sizes
        // the dialog to it.
        jTextArea1 = new javax.swing.JTextArea(String.join("\n",
            "Making an EPUB 3 textbook, in the order of the work:",
            "",
            "1. New Book: type the project's name and pick its cover image, then the book's data.",
            "   An EPUB needs title, identifier and language, and date_modified as CCYY-MM-DDThh:mm:ssZ.",
            "2. Add Page: pick the next page's images, audio, video, css and fonts.",
            "3. Next: type the new page's text and press Save. Prev opens the last page again.",
            "4. Save Page: stores the page and its files in the book.",
            "   Repeat 2 to 4 for every page.",
            "5. Save Book: writes the project and its data to Project.txt.",
            "6. Done: gathers the pages and writes <project name>.epub.",
            "",
            "The program keeps its files in the folder it was started from:",
            "  BuildDir/   the page being made (BuildDir/EPUB) and its fonts (BuildDir/fonts)",
            "  pageN.xhtml the pages as typed, read back by Prev",
            "  myBook/     the saved pages, with their files in stored_images, stored_audio, ...",
            "  Project.txt the project written by Save Book and read by Done",
            "  EPUB/       the book's files gathered by Done",
            "  <project name>.epub  the finished book"));
        // Read-only so the guide cannot be changed; its text can still be selected and copied.
        jTextArea1.setEditable(false);
        jButton1 = new javax.swing.JButton("Close");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClose(evt);
            }
        });
        setTitle("Help");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new javax.swing.JScrollPane(jTextArea1), java.awt.BorderLayout.CENTER);
        getContentPane().add(jButton1, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Has the same effect as closing the window, because the close operation is DISPOSE_ON_CLOSE.
     */
    private void onClose(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JTextArea jTextArea1;
}
