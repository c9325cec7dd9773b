/*
 * Serializable record of one voice call: its direction, callee, microphone and speaker toggles,
 * and progress flags for called, answered and ended, plus the time the call was answered. Setters
 * only store values, so the flags do not enforce any order; ended can be set without answered. The
 * nested Callee is serializable too and holds a name, an avatar URL and an id. Each has its own
 * has check, which treats null and empty strings alike.
 */
package co.ralbelix.common.domain;

import java.io.Serializable;

public class VoiceCallState implements Serializable {
    private boolean called;
    private boolean outgoingCall;
    /**
     * Protected, so subclasses can read and replace the callee directly without the setter.
     */
    protected Callee callee;
    private boolean microphoneOn;
    private boolean speakerOn;

    private boolean answered;
    private boolean ended;
    /**
     * Boxed so it can be null until a time is set; callers unboxing it to long must check for null
     * first.
     */
    private Long answerTimeMillis;

    public void setOutgoingCall(boolean outgoingCall) {
        this.outgoingCall = outgoingCall;
    }

    public boolean isOutgoingCall() {
        return outgoingCall;
    }

    public void setCallee(Callee callee) {
        this.callee = callee;
    }

    public Callee getCallee() {
        return callee;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean isMicrophoneOn() {
        return microphoneOn;
    }

    public void setMicrophoneOn(boolean microphoneOn) {
        this.microphoneOn = microphoneOn;
    }

    public boolean hasCalled() {
        return called;
    }

    public void setCalled(boolean called) {
        this.called = called;
    }


    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isEnded() {
        return ended;
    }

    public Long getAnswerTimeMillis() {
        return answerTimeMillis;
    }

    public void setAnswerTimeMillis(Long answerTimeMillis) {
        this.answerTimeMillis = answerTimeMillis;
    }

    /**
     * Static and Serializable so the whole call state, callee included, can be serialized; any
     * field added here must be serializable too.
     */
    public static class Callee implements Serializable {
        private String name;
        private String avatarUrl;
        /**
         * Protected like callee, so subclasses can set it directly; hasSinchId is the check for
         * whether it is present.
         */
        protected String sinchId;

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Null and "" both count as having no name, so this check is the one to use before showing
         * the name.
         */
        public boolean hasName() {
            return name != null && !name.isEmpty();
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public boolean hasAvatarUrl() {
            return avatarUrl != null && !avatarUrl.isEmpty();
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getSinchId() {
            return sinchId;
        }

        public void setSinchId(String sinchId) {
            this.sinchId = sinchId;
        }
        
        public boolean hasSinchId() {
            return sinchId != null && !sinchId.isEmpty();
        }
    }
}
