package unnamed;

/** A favourite (收藏) row of the person table, see PersonDao. */
public class FavoriteItem {
    public int id;
    public String title;
    public String content;
    public String url;
    public String myid;
    public String img;

    /**
     * This leaves id at 0 and every text null.
     */
    public FavoriteItem() {
    }

    /**
     * id is not set here and stays 0.
     */
    public FavoriteItem(String title, String content, String url, String myid, String img) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.myid = myid;
        this.img = img;
    }
}
