package bg.secondhand.remix.data.model;

/**
 * Latest app version published on the assets host. It is compared with the installed version
 * name, so it uses the same form, e.g. "1.0".
 */
public class Version {

    private String version;

    public String getVersion() {
        return version;
    }
}
