/*
 * Plain formatting settings with one getter and one setter per field; nothing here checks or
 * combines them.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

/**
 * How amounts are written: symbol and its position, decimal delimiter, precision and ISO code.
 */
public class Currency {
    private String symbol;
    private String position;
    /**
     * The field and its accessors are spelled delimeter, and that spelling is the name to use when
     * mapping or calling them.
     */
    private String delimeter;
    /**
     * precision is an int; for example, 2 gives two decimal places, as in 5.00.
     */
    private int precision;
    /**
     * iso is the currency code string, such as EUR.
     */
    private String iso;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDelimeter() {
        return delimeter;
    }

    public void setDelimeter(String delimeter) {
        this.delimeter = delimeter;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }
}
