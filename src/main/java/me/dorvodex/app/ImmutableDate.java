package me.dorvodex.app;

import java.util.Date;
import java.util.WeakHashMap;

/**
 * 为了improve memory 另外注重performance 来构造出的ImmutableDate
 */
final class ImmutableDate extends Date {

	/**
	 * Date wrapper that rejects field setters and shares one instance per Date value.
	 */
	private static final long serialVersionUID = -5946186780670229206L;
	/**
     * The cache of this class using a weak hash map
     */
    private static final transient WeakHashMap<Date, ImmutableDate> CACHE = new WeakHashMap<Date, ImmutableDate>();
    /**
     * Converts a Date instance into an ImmutableDate instance.
     * This allows us to reduce number of Date instances being created so to
     * increase the overall performance.
     *
     * @param date The Date instance.
     * @return The ImmutableDate instance.
     */
    public static ImmutableDate valueOf(Date date) {
        // Check-then-put without locking, so concurrent calls may create duplicate instances; a
        // null date throws in the constructor.
        if (!CACHE.containsKey(date)) {
            CACHE.put(date, new ImmutableDate(date));
        }
        // Uses get after put, so a key collected between the two calls could in principle yield
        // null.
        return CACHE.get(date);
    }

    private ImmutableDate(Date date) {
        // Copies the millisecond value; later changes to the source Date do not affect this
        // instance.
        super(date.getTime());
    }
    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public Object clone() {
        // Throws instead of returning a copy, so callers that rely on Date.clone fail.
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setDate(int date) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setHours(int hours) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setMinutes(int minutes) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setMonth(int month) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setSeconds(int seconds) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setTime(long time) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }

    /**
     * This class is immutable, use the containing Date instance instead.
     */
    @Override
    public void setYear(int year) {
        throw new UnsupportedOperationException("ImmutableDate is immutable");
    }
}
