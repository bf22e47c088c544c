package bg.secondhand.remix.data.model;

/**
 * One brand of the brands list. The list is cached in the preferences as Gson JSON.
 */
public class Brand {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
