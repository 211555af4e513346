package com.alnolix.pclservice;

import java.io.Serializable;

/**
 * Description of a file on the Telium device.
 */
public class TeliumFile implements Serializable
{
    /** Default contructor to prevent external object constructions. */
    TeliumFile ()
    {
        // Fields start null or zero. A package-private constructor means only this package creates
        // an empty instance.
        this.name = null;
        this.path = null;
        this.size = 0;
        this.directory = false;
    }

    /**
     * Description of a file on telium device.
     * @param name Name part.
     * @param path Path part.
     * @param size File size.
     * @param directory Is it a directory ?
     */
    public TeliumFile(String name, String path, Integer size, Boolean directory) {
        this.name = name;
        this.path = path;
        // The Integer and Boolean arguments are boxed. Passing null stores null, which toString
        // tolerates for size.
        this.size = size;
        this.directory = directory;
    }

    /**
     * Name part of the path part.
     *
     * @return Element name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * The directory part of the {@link #getName()} element.
     *
     * @return The path part of this element.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Get the size of the file in bytes.
     *
     * @return File's size.
     */
    public Integer getSize() {
        return this.size;
    }

    /**
     * Is the file a directory? If not, it's a standard file.
     *
     * @return True if file is a directory, false otherwise.
     */
    public Boolean isDirectory() {
        // May return null if null was passed to the constructor. Unboxing that result in a boolean
        // context throws a NullPointerException.
        return this.directory;
    }

    @Override
    public String toString() {
        // Each part is added only when it is non-null. A default-constructed instance with size 0
        // prints "TeliumFile: (0 bytes)". The directory flag is never included.
        String ret = "TeliumFile:";
        if(this.name != null)
            ret += (" " + this.name);

        if(this.size != null)
            ret += (" (" + this.size + " bytes)");

        if(this.path != null)
            ret += (" at " + this.path);

        return ret;
    }

    /** Name of this element, without directory part. */
    protected String name;

    /** The path that leads to this element. */
    protected String path;

    /** The size of this element (in bytes). */
    protected Integer size;

    /** Is the element a directory?. */
    protected Boolean directory;
}
