/*
 * Collects the book's metadata in a modal dialog of fifteen labelled text fields. OK copies every
 * field's text into the metadata of the shared project record, GraphicMenu.Book_Project, and
 * closes the dialog. Cancel, or closing the window, only disposes the dialog and leaves the
 * metadata as it was.
 */
package syrinor;

/**
 * New Book's second step: the book's metadata, in the order onSaveBook writes it.
 */
public class BookData extends javax.swing.JDialog {

    public BookData(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        setTitle("Book Data");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The grid has sixteen rows, so its 32 cells (fifteen label/field pairs plus the OK and
        // Cancel buttons) fill two columns; a 33rd component would make the grid three columns
        // wide.
        getContentPane().setLayout(new java.awt.GridLayout(16, 2, 8, 4));
        // The order of these calls sets the order of rows on screen, because field() appends to
        // the content pane.
        jTextField1 = field("contributor");
        jTextField2 = field("coverage");
        jTextField3 = field("creator");
        jTextField4 = field("date");
        // The label shows the expected format; the text is copied as typed, with no check.
        jTextField5 = field("date_modified (CCYY-MM-DDThh:mm:ssZ)");
        jTextField6 = field("format");
        jTextField7 = field("identifier");
        jTextField8 = field("language");
        jTextField9 = field("publisher");
        jTextField10 = field("relation");
        jTextField11 = field("rights");
        jTextField12 = field("source");
        jTextField13 = field("subject");
        jTextField14 = field("title");
        jTextField15 = field("type");
        jButton1 = new javax.swing.JButton("OK");
        jButton2 = new javax.swing.JButton("Cancel");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOK(evt);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(jButton1);
        getContentPane().add(jButton2);
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Adds the label first, then the field, so each pair fills one grid row from left to right. It
     * returns the field so that onOK can read its text.
     */
    private javax.swing.JTextField field(String label) {
        javax.swing.JTextField field = new javax.swing.JTextField(24);
        getContentPane().add(new javax.swing.JLabel(label));
        getContentPane().add(field);
        return field;
    }

    private void onOK(java.awt.event.ActionEvent evt) {
        // The record is reached through the static Book_Project, so the values outlive this
        // dialog. Every entry is overwritten, and an empty box stores an empty string.
        MetaData data = GraphicMenu.Book_Project.data;
        data.contributor = jTextField1.getText();
        data.coverage = jTextField2.getText();
        data.creator = jTextField3.getText();
        data.date = jTextField4.getText();
        data.date_modified = jTextField5.getText();
        data.format = jTextField6.getText();
        data.identifier = jTextField7.getText();
        data.language = jTextField8.getText();
        data.publisher = jTextField9.getText();
        data.relation = jTextField10.getText();
        data.rights = jTextField11.getText();
        data.source = jTextField12.getText();
        data.subject = jTextField13.getText();
        data.title = jTextField14.getText();
        data.type = jTextField15.getText();
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JTextField jTextField1, jTextField2, jTextField3, jTextField4, jTextField5,
        jTextField6, jTextField7, jTextField8, jTextField9, jTextField10, jTextField11, jTextField12,
        jTextField13, jTextField14, jTextField15;
}
