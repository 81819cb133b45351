package app.event;

/**
 * A page asks to publish a video to DouYin: the video's URL, its title and the title's hashtag (each may be null).
 */
public class DouYinVideoEvent {

    public final String url;
    public final String title;
    public final String titleHashTag;

    public DouYinVideoEvent(String url, String title, String titleHashTag) {
        this.url = url;
        this.title = title;
        this.titleHashTag = titleHashTag;
    }
}
