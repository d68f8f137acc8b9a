package vellatia;

/**
 * Base for app info that holds a name, version, author and license. Each field has a getter
 * overriding BaseInfo and a public setter, so instances are mutable.
 */
public abstract class AbstractAppInfo extends BaseInfo {
    private String name;
    private String version;
    private String author;
    private String license;

    public AbstractAppInfo(String name, String version, String author, String license) {
        this.name = name;
        this.version = version;
        this.author = author;
        this.license = license;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getLicense() {
        return license;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
