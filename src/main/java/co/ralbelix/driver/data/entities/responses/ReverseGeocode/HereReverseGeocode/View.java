package co.ralbelix.driver.data.entities.responses.ReverseGeocode.HereReverseGeocode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups results; holds the type tag and an id alongside the result list.
 */
public class View {

    /**
     * Maps the "_type" key; the field name differs, so the annotation is required.
     */
    @SerializedName("_type")
    private String Type;
    @SerializedName("ViewId")
    private Integer ViewId;
    /**
     * Empty by default; check size before reading the first result.
     */
    @SerializedName("Result")
    private List<Result> Result = new ArrayList<Result>();

    /**
     * @return The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param Type The _type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * @return The ViewId
     */
    public Integer getViewId() {
        return ViewId;
    }

    /**
     * @param ViewId The ViewId
     */
    public void setViewId(Integer ViewId) {
        this.ViewId = ViewId;
    }

    /**
     * @return The Result
     */
    public List<Result> getResult() {
        return Result;
    }

    /**
     * @param Result The Result
     */
    public void setResult(List<Result> Result) {
        this.Result = Result;
    }

}
