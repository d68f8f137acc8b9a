/*
 * Abstract description of a software component's name, version, author and license, filled in by
 * subclasses.
 */
package vellatia;

/**
 * Describes a named, versioned piece of software with its author and license.
 */
public abstract class BaseInfo {

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getAuthor();

    public abstract String getLicense();
}
