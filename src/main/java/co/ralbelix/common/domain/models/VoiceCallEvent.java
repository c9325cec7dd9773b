/*
 * A voice-call event identified by an integer type code: CALL_ANSWER, CALL_HUNG_UP or CALL_CREATE.
 * It also carries an optional user id for call creation.
 */
package co.ralbelix.common.domain.models;

public class VoiceCallEvent {

    public static final int CALL_ANSWER = 0;
    public static final int CALL_HUNG_UP = 1;
    public static final int CALL_CREATE = 2;

    private int type;
    private String userId;

    public VoiceCallEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCallCreateUserId(String userId) {
        this.userId = userId;
    }

    public String getCallCreateUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Maps each known code to its constant name. Any other value, for example 7, gives
        // "UNKNONWN TYPE: 7".
        switch (type) {
            case CALL_ANSWER: {
                return "CALL_ANSWER";
            }
            case CALL_HUNG_UP: {
                return "CALL_HUNG_UP";
            }
            case CALL_CREATE: {
                return "CALL_CREATE";
            }
            default: return "UNKNONWN TYPE: " + type;
        }
    }

}
