package unnamed;

/** Told by a TimedImageView each time it is laid out, that is, shown. */
public interface FadeCallback
{
	void onShown();
}
