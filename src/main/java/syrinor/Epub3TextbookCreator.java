/*
 * Builds the EPUB 3 package files in the working folder's EPUB/ directory: a cover page, an NCX
 * table, a navigation page and the package document, each written as UTF-8 text by write(). Pages
 * are found by scanning EPUB/ for page<N>.xhtml names and ordering them by N, so the toc, the nav
 * page and the spine all list them in the same order. The manifest also lists the css and images
 * folders, plus the audio and video names held in album_audios and album_videos. book_data must be
 * filled before createTOCBook or createOPF_Book runs. PageCreator also uses the static helpers
 * xhtml, escape, names and write.
 */
package syrinor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * Copies the book's files and writes the EPUB 3 package files into the working folder's EPUB/,
 * from what onDone gathered there.
 */
public class Epub3TextbookCreator {
/**
 * Read by createTOCBook and createOPF_Book. Its fields start as empty strings, so entries that
 * were never set are skipped in the package document instead of failing.
 */
public MetaData book_data = new MetaData();
public ArrayList<String> album_audios = new ArrayList<String>(); // names of the files in EPUB/audio
public ArrayList<String> album_videos = new ArrayList<String>(); // names of the files in EPUB/video

    /**
     * Copies the file's bytes from src to dst, making dst's missing folders. A failed copy is
     * printed and skipped.
     */
    public void copyFile(String src, String dst){
        try {
            File to = new File(dst);
            // Creates any missing folders on dst's path, for example EPUB/images on the first
            // cover copy.
            to.getParentFile().mkdirs();
            // REPLACE_EXISTING lets a second build overwrite a file from an earlier one instead of
            // throwing FileAlreadyExistsException.
            Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e){
            System.out.println("Exception copying " + src + ": " + e);
        }
    }

    /**
     * Copies the project's cover image into EPUB/images and writes EPUB/cover.xhtml showing it.
     */
    public void addCoverImageBook(){
        // Only the file name is kept: /pics/cover.jpg is copied to images/cover.jpg, the href that
        // createOPF_Book later marks as cover-image.
        String name = new File(GraphicMenu.Book_Project.cover_path).getName();
        copyFile(GraphicMenu.Book_Project.cover_path, epubDir()+"/images/"+name);
        write(epubDir()+"/cover.xhtml", xhtml("Cover", "", "<img src=\"images/"+escape(name)+"\" alt=\"Cover\"/>\n"));
    }

    /**
     * Writes EPUB/toc.ncx, a navMap of the pages in page-number order.
     */
    public void createTOCBook(){
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n<head>\n"
            + "<meta name=\"dtb:uid\" content=\""+escape(book_data.identifier)+"\"/>\n</head>\n"
            + "<docTitle><text>"+escape(book_data.title)+"</text></docTitle>\n<navMap>\n");
        ArrayList<String> pages = pages();
        // Ids and playOrder count from 1 in sorted page order, so page2.xhtml then page10.xhtml
        // become nav1 and nav2.
        for (int a = 0; a<pages.size(); a++){
            sb.append("<navPoint id=\"nav"+(a+1)+"\" playOrder=\""+(a+1)+"\"><navLabel><text>"+base(pages.get(a))
                +"</text></navLabel><content src=\""+pages.get(a)+"\"/></navPoint>\n");
        }
        write(epubDir()+"/toc.ncx", sb.append("</navMap>\n</ncx>\n").toString());
    }

    /**
     * Writes EPUB/package.opf: the metadata from book_data, a manifest of every file of the book
     * and a spine of the cover, then the pages.
     */
    public void createOPF_Book(){
        MetaData d = book_data;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">\n"
            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n");
        // Identifier, title and language are listed first; the other entries follow.
        String[][] dc = {{"identifier", d.identifier}, {"title", d.title}, {"language", d.language},
            {"contributor", d.contributor}, {"coverage", d.coverage}, {"creator", d.creator}, {"date", d.date},
            {"format", d.format}, {"publisher", d.publisher}, {"relation", d.relation}, {"rights", d.rights},
            {"source", d.source}, {"subject", d.subject}, {"type", d.type}};
        for (String[] e : dc){
            // An empty value is left out entirely instead of being written as an empty element.
            if (!e[1].isEmpty()){
                // Only the identifier gets id="bookid", which matches the package's
                // unique-identifier attribute.
                sb.append("<dc:"+e[0]+(e[0].equals("identifier") ? " id=\"bookid\"" : "")+">"+escape(e[1])+"</dc:"+e[0]+">\n");
            }
        }
        // dcterms:modified is always written, even when date_modified is empty.
        sb.append("<meta property=\"dcterms:modified\">"+escape(d.date_modified)+"</meta>\n</metadata>\n<manifest>\n");
        String cover = new File(GraphicMenu.Book_Project.cover_path).getName();
        // The three fixed files come first, then the pages, then the css and images folders as
        // sorted listings, then audio and video. LinkedHashSet drops duplicate names from those
        // lists and keeps their first-seen order.
        ArrayList<String> items = new ArrayList<String>(Arrays.asList("cover.xhtml", "nav.xhtml", "toc.ncx"));
        ArrayList<String> pages = pages();
        items.addAll(pages);
        for (String n : names(epubDir()+"/css")) items.add("css/"+n);
        for (String n : names(epubDir()+"/images")) items.add("images/"+n);
        for (String n : new LinkedHashSet<String>(album_audios)) items.add("audio/"+n);
        for (String n : new LinkedHashSet<String>(album_videos)) items.add("video/"+n);
        for (int a = 0; a<items.size(); a++){
            String href = items.get(a);
            // Pages, cover and nav use their base name as the id, so the spine can refer to
            // "cover" or "page2". toc.ncx becomes "ncx" to match the spine's toc attribute. Every
            // other item is "item" plus its index: with two pages, the first css file sits at
            // index 5 and becomes item5.
            String id = href.matches("page\\d+\\.xhtml|cover\\.xhtml|nav\\.xhtml") ? base(href) : href.equals("toc.ncx") ? "ncx" : "item"+a;
            // cover-image goes only on the images entry whose name equals the cover file's name.
            String properties = href.equals("nav.xhtml") ? " properties=\"nav\"" : href.equals("images/"+cover) ? " properties=\"cover-image\"" : "";
            sb.append("<item id=\""+id+"\" href=\""+escape(href)+"\" media-type=\""+mediaType(href)+"\""+properties+"/>\n");
        }
        // The spine starts with the cover page, then the pages in page-number order.
        sb.append("</manifest>\n<spine toc=\"ncx\">\n<itemref idref=\"cover\"/>\n");
        for (String p : pages) sb.append("<itemref idref=\""+base(p)+"\"/>\n");
        write(epubDir()+"/package.opf", sb.append("</spine>\n</package>\n").toString());
    }

    /**
     * Writes EPUB/nav.xhtml, the table of contents listing the pages in page-number order.
     */
    public void createNavBook(){
        StringBuilder sb = new StringBuilder("<nav epub:type=\"toc\" id=\"toc\">\n<h1>Contents</h1>\n<ol>\n");
        for (String p : pages()) sb.append("<li><a href=\""+p+"\">"+base(p)+"</a></li>\n");
        write(epubDir()+"/nav.xhtml", xhtml("Contents", "", sb.append("</ol>\n</nav>\n").toString()));
    }

    /** An XHTML page as EPUB 3 wants it. */
    static String xhtml(String title, String head, String body){
        // Only the title is escaped here; head and body are inserted as given, so callers pass
        // markup that is already escaped.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n"
            + "<head>\n<title>"+escape(title)+"</title>\n"+head+"</head>\n<body>\n"+body+"</body>\n</html>\n";
    }

    static String escape(String s){
        // & is replaced first, so the & in the entities added afterwards is not escaped again. For
        // example, a<b & c becomes a&lt;b &amp; c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String base(String name){
        // Cuts at the last dot, so page10.xhtml gives page10; it expects a name that contains a
        // dot.
        return name.substring(0, name.lastIndexOf('.'));
    }

    private static String mediaType(String name){
        // Matches the lower-cased text after the last dot, so PHOTO.JPG gives image/jpeg. A name
        // with no dot yields the whole name, which falls to the default.
        switch (name.substring(name.lastIndexOf('.')+1).toLowerCase()){
            case "xhtml": return "application/xhtml+xml";
            case "ncx": return "application/x-dtbncx+xml";
            case "css": return "text/css";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "svg": return "image/svg+xml";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "mp4": return "video/mp4";
            // Any kind not listed, for example ttf, is declared as a plain byte stream.
            default: return "application/octet-stream";
        }
    }

    private String epubDir(){
        // user.dir is read on every call, so changing that property, as the tests do, moves all
        // the output.
        return System.getProperty("user.dir")+"/EPUB";
    }

    /** The names of the files in a folder, sorted; none when it is missing. */
    static String[] names(String folder){
        // File.list returns null for a missing folder or for a path that is not a folder. That
        // null becomes an empty array, so callers can loop without a check.
        String[] names = new File(folder).list();
        if (names == null) return new String[0];
        // This is plain string order, so page10.xhtml sorts before page2.xhtml; pages() sorts
        // again by number.
        Arrays.sort(names);
        return names;
    }

    /** The page<N>.xhtml files in EPUB/, in page-number order. */
    private ArrayList<String> pages(){
        ArrayList<String> pages = new ArrayList<String>();
        // Only names that are exactly "page", then digits, then ".xhtml" count as pages.
        for (String n : names(epubDir())) if (n.matches("page\\d+\\.xhtml")) pages.add(n);
        // Sorts by the number formed from all the digits in the name, so page2 (2) comes before
        // page10 (10).
        pages.sort(Comparator.comparingInt(n -> Integer.parseInt(n.replaceAll("\\D", ""))));
        return pages;
    }

    static void write(String path, String text){
        // A PrintWriter opened with a charset creates or truncates the file. A missing folder
        // raises FileNotFoundException, which is printed like any other IOException.
        try (PrintWriter writer = new PrintWriter(path, "UTF-8")){
            writer.print(text);
        } catch (IOException e){
            System.out.println("Exception writing " + path + ": " + e);
        }
    }
}
