package vellatia;

/**
 * Base for app info that holds a name, version, author and license. Each field has a getter
 * overriding BaseInfo and a public setter, so instances are mutable.
 */
public abstract class AbstractAppInfo extends BaseInfo {

    public AbstractAppInfo(String name, String version, String author, String license) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public String getName() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public String getVersion() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public String getAuthor() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public String getLicense() {
        throw new RuntimeException("Stub!");
    }

    public void setName(String name) {
        throw new RuntimeException("Stub!");
    }

    public void setVersion(String version) {
        throw new RuntimeException("Stub!");
    }

    public void setAuthor(String author) {
        throw new RuntimeException("Stub!");
    }

    public void setLicense(String license) {
        throw new RuntimeException("Stub!");
    }
}
