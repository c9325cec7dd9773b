package co.ralbelix.driver.domain.models.socket;

import java.io.Serializable;

/**
 * The socket a connect reached: the push and rest hosts and the token it was opened with.
 */
public class SocketConnection implements Serializable {

    private String push;
    private String rest;
    private String token;

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
