package unnamed;

/** One entry of the version notes: name, what changed, and where to get it. */
public class UpdateChannel {
    private String name;
    private String description;
    private String url;

    /**
     * The values are kept as given. The url may be empty, as in UpdateChannelList's entry.
     */
    public UpdateChannel(String name, String description, String url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
}
