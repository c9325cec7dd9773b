/*
 * Maps a response label to a domain label. A missing label, name or type yields one with empty
 * strings, never null.
 */
package co.ralbelix.common.data.entities.mappers;

import co.ralbelix.common.domain.models.Label;

public class LabelMapper {

    public Label transform(co.ralbelix.common.data.entities.responses.Label label) {

        if (label == null || label.getName()== null || label.getType() == null){
            return  new Label("","");
        }
        return new Label(label.getName(), label.getType());
    }
}
