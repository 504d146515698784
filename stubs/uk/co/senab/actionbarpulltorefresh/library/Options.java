package uk.co.senab.actionbarpulltorefresh.library;

/**
 * Replacement of the pull-to-refresh library's options (not served by any registry): the header
 * layout and its transformer, how far to pull, and whether a running refresh minimizes its header.
 */
public final class Options {
	/**
	 * Zero means no header here; the library falls back to its own default header.
	 */
	int headerLayout;
	HeaderTransformer headerTransformer;
	/** Part of the layout's height a pull must cover to refresh. */
	float scrollDistance = 0.5f;
	/** Delay before a running refresh's header is minimized; negative: never. */
	long minimizeDelay = -1;

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		private final Options options = new Options();

		public Builder scrollDistance(float scrollDistance) {
			options.scrollDistance = scrollDistance;
			return this;
		}

		public Builder headerLayout(int headerLayout) {
			options.headerLayout = headerLayout;
			return this;
		}

		public Builder headerTransformer(HeaderTransformer headerTransformer) {
			options.headerTransformer = headerTransformer;
			return this;
		}

		/** A refresh that runs longer than a moment minimizes its header. */
		public Builder minimize() {
			options.minimizeDelay = 1500;
			return this;
		}

		public Options build() {
			return options;
		}
	}
}
