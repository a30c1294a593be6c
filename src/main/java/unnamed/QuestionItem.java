package unnamed;

/** One question and its answer on the 红包攻略 / 常见问题 page. */
public class QuestionItem {
    private String title;
    private String details;

    /**
     * Both texts are stored as given and never changed afterwards.
     */
    public QuestionItem(String title, String details) {
        this.title = title;
        this.details = details;
    }

    public String getTitle() { return title; }
    public String getDetails() { return details; }
}
