/*
 * Runs the main window's mouse handlers by reflection against a fresh temporary working folder.
 * Each handler runs on the event thread, and the test reaches into the resulting dialog's private
 * fields to type and click. Before each test the static Book_Project and parent are reset, because
 * statics carry over from one test to the next. The helpers poll for showing windows, flush the
 * event queue, and create files together with their folders.
 */
package syrinor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's jobs, run through its handlers with the working folder in a temporary folder. */
class GraphicMenuTest {
    /**
     * JUnit gives each test a new, empty folder.
     */
    @TempDir Path dir;
    GraphicMenu menu;

    @BeforeEach
    void start() {
        // All the code reads user.dir at the moment of each call, so setting it here sends every
        // read and write into the temporary folder.
        System.setProperty("user.dir", dir.toString());
        GraphicMenu.Book_Project = new ProjectData();
        GraphicMenu.parent = new Epub3TextbookCreator();
        menu = new GraphicMenu(); // loads every icon
    }

    @Test
    void helpTellsTheSteps() throws Exception {
        help h = open("onHelp", help.class);
        assertTrue(text(h, "jTextArea1").contains("Save Book"));
        // The click waits until the button's listeners have run on the event thread.
        click(h, "jButton1");
        assertFalse(h.isShowing());
    }

    @Test
    void saveBookWritesProjectTxt() throws Exception {
        GraphicMenu.Book_Project.Project_name = "Birds";
        GraphicMenu.Book_Project.current_page = 3;
        GraphicMenu.Book_Project.data.title = "All about birds";
        handler("onSaveBook");
        // The line numbers follow the layout onSaveBook writes: name at 0, current page at 2,
        // title at 17 and the section end marker at 19.
        List<String> lines = Files.readAllLines(dir.resolve("Project.txt"));
        assertEquals("Birds", lines.get(0));
        assertEquals("3", lines.get(2));
        assertEquals("All about birds", lines.get(17));
        assertEquals("--end section 1 Book_Project", lines.get(19));
    }

    @Test
    void newBookFillsTheProjectAndCancelKeepsIt() throws Exception {
        ProjectDetails pd = open("onNewBook", ProjectDetails.class);
        set(pd, "jTextField1", "Birds");
        set(pd, "jTextField2", "/pics/cover.jpg");
        // OK on the first step leads to the book data dialog.
        click(pd, "jButton2");
        BookData bd = showing(BookData.class);
        set(bd, "jTextField7", "urn:isbn:1");
        set(bd, "jTextField14", "All about birds");
        click(bd, "jButton1");
        idle();
        ProjectData p = GraphicMenu.Book_Project;
        assertEquals("Birds", p.Project_name);
        assertEquals("/pics/cover.jpg", p.cover_path);
        assertEquals(dir + "/Project.txt", p.Project_file_path);
        assertEquals("urn:isbn:1", p.data.identifier);
        assertEquals("All about birds", p.data.title);
        assertTrue(Files.isDirectory(dir.resolve("BuildDir/EPUB")) && Files.isDirectory(dir.resolve("BuildDir/fonts")));

        // Second run: Cancel on the first step still leads to the book data step. Cancel there too
        // must leave the earlier name and title unchanged.
        pd = open("onNewBook", ProjectDetails.class);
        set(pd, "jTextField1", "Fish");
        click(pd, "jButton3");
        bd = showing(BookData.class);
        set(bd, "jTextField14", "Fish");
        click(bd, "jButton2");
        idle();
        assertEquals("Birds", p.Project_name);
        assertEquals("All about birds", p.data.title);
    }

    @Test
    void addPageReplacesTheLastPagesFiles() throws Exception {
        Path epub = dir.resolve("BuildDir/EPUB");
        file(epub.resolve("page1.xhtml"), "");
        file(epub.resolve("images/old.jpg"), "");
        Path[] picked = {dir.resolve("in/a.jpg"), dir.resolve("in/b.mp3"), dir.resolve("in/c.mp4"),
            dir.resolve("in/d.css"), dir.resolve("in/e.ttf")};
        for (Path f : picked) file(f, "x");
        Interface2 ip = open("onAddPage", Interface2.class);
        assertSame(GraphicMenu.parent, ip.parent);
        // files is private and is normally filled from a file chooser, so it is set by reflection
        // to skip the chooser.
        java.lang.reflect.Field files = Interface2.class.getDeclaredField("files");
        files.setAccessible(true);
        files.set(ip, new java.io.File[] {picked[0].toFile(), picked[1].toFile(), picked[2].toFile(),
            picked[3].toFile(), picked[4].toFile()});
        click(ip, "jButton2");
        idle();
        // The old page and the old image must both be gone from BuildDir/EPUB.
        assertFalse(Files.exists(epub.resolve("page1.xhtml")) || Files.exists(epub.resolve("images/old.jpg")));
        // Each file kind must land in its own folder with its content unchanged.
        for (String f : new String[] {"EPUB/images/a.jpg", "EPUB/audio/b.mp3", "EPUB/video/c.mp4", "EPUB/css/d.css", "fonts/e.ttf"}) {
            assertEquals("x", Files.readString(dir.resolve("BuildDir/" + f)), f);
        }
    }

    @Test
    void nextSavesTheNextPageWithItsFiles() throws Exception {
        Path epub = dir.resolve("BuildDir/EPUB");
        // With one xhtml file already in the working folder, Next numbers the new page 2.
        file(dir.resolve("page1.xhtml"), "");
        lastPage(epub);
        PageCreator pc = open("onNext", PageCreator.class);
        set(pc, "jTextArea1", "Fish & chips\n<b>\n");
        click(pc, "jButton1");
        idle();
        String page = Files.readString(dir.resolve("page2.xhtml"));
        assertEquals(page, Files.readString(epub.resolve("page2.xhtml")));
        assertFalse(Files.exists(epub.resolve("page1.xhtml")));
        // The & and the tag must come out escaped, and the trailing newline must not make an empty
        // paragraph.
        assertTrue(page.contains("<div class=\"page\">\n<p>Fish &amp; chips</p>\n<p>&lt;b&gt;</p>\n</div>"), page);
        // Each media file and stylesheet in BuildDir/EPUB must appear under its page-2 name; for
        // example, photo.jpg becomes photo_page2.jpg.
        assertTrue(page.contains("src=\"images/photo_page2.jpg\"") && page.contains("src=\"audio/song_page2.mp3\"")
            && page.contains("src=\"images/map_page2.jpeg\"")
            && page.contains("href=\"css/look_page2.css\"") && page.contains("href=\"css/more_page2.css\""), page);
        // Saving also records the new page as the project's current page.
        assertEquals(2, GraphicMenu.Book_Project.current_page);
    }

    @Test
    void prevOpensAndSavesBackTheLastPage() throws Exception {
        file(dir.resolve("page1.xhtml"), "<div>\n<p>one</p>\n</div>\n");
        file(dir.resolve("page2.xhtml"), "<body>\n<div>\n<p>two</p>\n</div>\n</body>\n");
        file(dir.resolve("Project.txt"), "");
        // These files do not end in .xhtml, so they must not count as pages; the last page is
        // therefore page 2.
        file(dir.resolve("Book.epub"), "");
        PageCreator pc = open("onPrev", PageCreator.class);
        // The text area holds page 2's paragraph text without its markup.
        assertEquals("two", text(pc, "jTextArea1").trim());
        set(pc, "jTextArea1", "two again");
        click(pc, "jButton1");
        idle();
        assertTrue(Files.readString(dir.resolve("page2.xhtml")).contains("<p>two again</p>"));
        // The edited page is saved back under its own number, not as a new page 3.
        assertFalse(Files.exists(dir.resolve("page3.xhtml")));
    }

    @Test
    void savePageStoresThePageAndItsMedia() throws Exception {
        Path epub = dir.resolve("BuildDir/EPUB");
        lastPage(epub);
        file(dir.resolve("BuildDir/fonts/f.ttf"), "");
        // Save Page must copy the page, each renamed media file and the font into myBook.
        handler("onSavePage");
        for (String f : new String[] {"page1.xhtml", "stored_images/photo_page1.jpg", "stored_images/map_page1.jpeg",
            "stored_audio/song_page1.mp3", "stored_css/look_page1.css", "stored_css/more_page1.css", "stored_fonts/f.ttf"}) {
            assertTrue(Files.exists(dir.resolve("myBook/" + f)), f);
        }
    }

    @Test
    void doneWritesTheEpub() throws Exception {
        // Pages 2 and 10 check numeric order, since plain text order would put page10 first.
        for (String p : new String[] {"page2", "page10"}) {
            file(dir.resolve("myBook/" + p + ".xhtml"), Epub3TextbookCreator.xhtml(p, "", "<div>\n<p>" + p + "</p>\n</div>\n"));
        }
        file(dir.resolve("myBook/stored_images/photo_page2.jpg"), "");
        file(dir.resolve("pics/cover.jpg"), "");
        // onDone shows modal messages, so it runs on the event thread while this thread closes
        // each message as it appears.
        SwingUtilities.invokeLater(() -> handler("onDone"));
        showing(JDialog.class).dispose(); // the message naming myBook
        showing(JDialog.class).dispose(); // no Project.txt to read
        idle();
        // Without Project.txt, no package document is built.
        assertFalse(Files.exists(dir.resolve("EPUB/package.opf")));
        ProjectData p = GraphicMenu.Book_Project;
        p.Project_name = "Legends";
        p.data.creator = "Wendy";
        p.cover_path = dir + "/pics/cover.jpg";
        p.data.identifier = "urn:isbn:1";
        p.data.title = "Birds & bees";
        p.data.language = "en";
        p.data.date_modified = "2026-12-12T10:00:00Z";
        // The file lists in the order the assertion at the end expects them back.
        List<List<String>> lists = List.of(List.of("page2.xhtml", "page10.xhtml"), List.of("a.mp3"), List.of("v.mp4"),
            List.of("c.css", "d.css"), List.of("photo_page2.jpg"));
        menu.epub_files.addAll(lists.get(0));
        menu.audio_files.addAll(lists.get(1));
        menu.video_files.addAll(lists.get(2));
        menu.css_files.addAll(lists.get(3));
        menu.image_files.addAll(lists.get(4));
        // Saves the project, then starts from a fresh record and menu, so onDone must read
        // everything back from Project.txt.
        handler("onSaveBook");
        GraphicMenu.Book_Project = new ProjectData();
        menu = new GraphicMenu();
        SwingUtilities.invokeLater(() -> handler("onDone"));
        showing(JDialog.class).dispose(); // the message naming myBook
        zipper z = showing(zipper.class);
        assertEquals("Legends", z.zipFileName);
        // The lists read back must equal those saved, kind by kind and in order.
        assertEquals(lists, List.of(menu.epub_files, menu.audio_files, menu.video_files, menu.css_files, menu.image_files));
        click(z, "jButton1");
        // Disposing the dialog lets the modal handler return; idle then waits for it to finish.
        z.dispose();
        idle();
        try (ZipFile zip = new ZipFile(dir.resolve("Legends.epub").toFile())) {
            List<String> names = new ArrayList<>();
            for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
            assertEquals("mimetype", names.get(0));
            // mimetype must be the first entry and stored uncompressed.
            assertEquals(ZipEntry.STORED, zip.getEntry("mimetype").getMethod());
            assertTrue(names.containsAll(List.of("META-INF/container.xml", "EPUB/cover.xhtml", "EPUB/nav.xhtml",
                "EPUB/toc.ncx", "EPUB/page2.xhtml", "EPUB/page10.xhtml", "EPUB/images/photo_page2.jpg", "EPUB/images/cover.jpg")), names.toString());
            String opf = new String(zip.getInputStream(zip.getEntry("EPUB/package.opf")).readAllBytes());
            assertTrue(opf.contains("<dc:title>Birds &amp; bees</dc:title>") && opf.contains("<dc:identifier id=\"bookid\">urn:isbn:1</dc:identifier>")
                && opf.contains("<meta property=\"dcterms:modified\">2026-12-12T10:00:00Z</meta>"), opf);
            assertTrue(opf.contains("href=\"images/cover.jpg\" media-type=\"image/jpeg\" properties=\"cover-image\""), opf);
            // The spine must list the cover, then page2, then page10.
            assertTrue(opf.contains("<itemref idref=\"cover\"/>\n<itemref idref=\"page2\"/>\n<itemref idref=\"page10\"/>"), opf);
        }
    }

    private void handler(String name) {
        try {
            // Each handler is found by name with a MouseEvent parameter and is invoked with a null
            // event.
            java.lang.reflect.Method m = GraphicMenu.class.getDeclaredMethod(name, java.awt.event.MouseEvent.class);
            m.setAccessible(true);
            m.invoke(menu, (Object) null);
        } catch (ReflectiveOperationException e) {
            // Wrapped in an unchecked exception so this can be called from lambdas.
            throw new RuntimeException(e);
        }
    }

    /** Runs a handler of the menu that opens a modal dialog, and returns the dialog once it shows. */
    private <T extends Window> T open(String name, Class<T> type) throws Exception {
        // invokeLater returns at once, so the handler's modal dialog blocks only the event thread
        // while this thread polls for it.
        SwingUtilities.invokeLater(() -> handler(name));
        return showing(type);
    }

    private static <T extends Window> T showing(Class<T> type) throws Exception {
        // Up to 200 tries, 50 ms apart, which is about ten seconds.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // isShowing skips hidden and disposed windows from earlier steps, which
                // Window.getWindows still lists.
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    private static void idle() throws Exception {
        // Running an empty task and waiting for it ensures every event queued before it has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String text(Object o, String name) throws Exception {
        return ((JTextComponent) field(o, name)).getText();
    }

    private static void set(Object o, String name, String text) throws Exception {
        ((JTextComponent) field(o, name)).setText(text);
    }

    private static void click(Object o, String name) throws Exception {
        javax.swing.AbstractButton b = (javax.swing.AbstractButton) field(o, name);
        // doClick fires the listeners as a real click would, and invokeAndWait returns once they
        // have run.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Page 1 in BuildDir/EPUB with two images, a song and two stylesheets. */
    private static void lastPage(Path epub) throws Exception {
        for (String f : new String[] {"page1.xhtml", "images/photo.jpg", "images/map.jpeg", "audio/song.mp3",
            "css/look.css", "css/more.css"}) file(epub.resolve(f), "");
    }

    private static void file(Path f, String text) throws Exception {
        // Creates the missing parent folders first, so that writeString can create the file.
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }
}
