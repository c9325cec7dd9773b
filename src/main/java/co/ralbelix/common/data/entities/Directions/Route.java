/*
 * One route of the reply, made of legs, an empty list by default.
 */
package co.ralbelix.common.data.entities.Directions;

import java.util.ArrayList;
import java.util.List;

public class Route {

    private List<Leg> legs = new ArrayList<>();

    public List<Leg> getLegs() {
        return legs;
    }
}
