/*
 * Maps a case-insensitive string onto one of four communication modes, with toString returning the
 * lowercase string given to the constructor rather than the constant name.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public enum CommunicationWay {
    TELEPHONE("telephone"),
    VOIP("voip"),
    CX("cx"),
    NONE("none");

    final String communicationString;

    CommunicationWay(String communicationWay) {
        this.communicationString = communicationWay;
    }

    /**
     * Null, empty or unrecognised input all fall back to NONE, as does "none" itself; "VoIP"
     * matches VOIP because the comparison ignores case.
     */
    public static CommunicationWay fromString(String communicationWayString) {
        if ( communicationWayString == null || communicationWayString.isEmpty() )
            return NONE;

        if ( communicationWayString.equalsIgnoreCase(TELEPHONE.toString()) ) {
            return TELEPHONE;
        } else if ( communicationWayString.equalsIgnoreCase(VOIP.toString()) ) {
            return VOIP;
        } else if ( communicationWayString.equalsIgnoreCase(CX.toString()) ) {
            return CX;
        }

        return NONE;
    }

    @Override
    public String toString() {
        return this.communicationString;
    }
}
