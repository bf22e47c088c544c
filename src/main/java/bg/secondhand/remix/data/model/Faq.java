package bg.secondhand.remix.data.model;

/**
 * One entry of the frequently asked questions list.
 */
public class Faq {

    private String question;

    private String answer;
}
