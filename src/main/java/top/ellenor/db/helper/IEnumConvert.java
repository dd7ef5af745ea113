/*
 * Maps an enum-like value to the Integer stored in a column, and maps the Integer back.
 */
package top.ellenor.db.helper;

public interface IEnumConvert<Enum> {
    public Integer convertToDatabaseColumn(Enum value);

    public Enum convertToEntityAttribute(Integer i);
}
