/*
 * Final step of Done: a small modal dialog that shows where the book will be written and, on Write
 * EPUB, packs the working folder's EPUB/ into <zipFileName>.epub in user.dir. The archive holds an
 * uncompressed mimetype entry first, then a container.xml pointing to EPUB/package.opf, then every
 * regular file under EPUB/ in sorted path order. The label then shows either the result or the
 * IOException's message. zipFileName must be set before the window opens, because the label is
 * filled when it opens.
 */
package syrinor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The last step of Done: packs the working folder's EPUB/ into <zipFileName>.epub.
 */
public class zipper extends javax.swing.JDialog {
public Epub3TextbookCreator parent;
/**
 * If left empty, the book is written as ".epub" in the working folder.
 */
public String zipFileName = "";

    public zipper(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton("Write EPUB");
        setTitle("Done");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWrite(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridLayout(2, 1, 8, 8));
        getContentPane().add(jLabel1);
        getContentPane().add(jButton1);
        addWindowListener(new java.awt.event.WindowAdapter() {
            // The label is filled on open, not in initComponents, because zipFileName is set after
            // the constructor has run.
            public void windowOpened(java.awt.event.WindowEvent e) {
                jLabel1.setText("The book will be written to " + bookPath());
            }
        });
        setSize(600, 120);
        setLocationRelativeTo(getParent());
    }

    private String bookPath(){
        return System.getProperty("user.dir")+"/"+zipFileName+".epub";
    }

    /**
     * Writes the mimetype entry first and uncompressed, then META-INF/container.xml, then every
     * file under EPUB/.
     */
    private void onWrite(java.awt.event.ActionEvent evt) {
        Path epub = new File(System.getProperty("user.dir")+"/EPUB").toPath();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bookPath()));
             Stream<Path> walk = Files.walk(epub)){
            // These 20 ASCII bytes are the whole content of the mimetype entry.
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            // EPUB readers expect mimetype as the first entry and uncompressed. ZipOutputStream
            // requires a STORED entry's size and CRC-32 to be set before putNextEntry, or it
            // throws ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            // Entries after mimetype use the stream's default method, DEFLATED.
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "<rootfiles><rootfile full-path=\"EPUB/package.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>\n"
                + "</container>\n").getBytes(StandardCharsets.UTF_8));
            // Only regular files get entries, so folders are not written as entries of their own.
            // Sorting makes the entry order the same on every run.
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path f : files){
                // Backslashes become slashes so entry names use "/" on every system; images\a.jpg
                // becomes EPUB/images/a.jpg.
                zip.putNextEntry(new ZipEntry("EPUB/"+epub.relativize(f).toString().replace('\\', '/')));
                Files.copy(f, zip);
            }
            // Closing here finishes the archive before success is reported; the second close from
            // try-with-resources then does nothing.
            zip.close();
            jLabel1.setText("The book is written: " + bookPath());
        } catch (IOException e){
            jLabel1.setText("The book could not be written: " + e.getMessage());
        }
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
}
