package co.ralbelix.driver.domain.models.badges;

/**
 * Unread push messages and how many there are.
 */
public class BadgePush extends Badge {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
