package base.core.model;

/**
 * One item of a request form or body: its name, its type ("text", "file", or a return-type name
 * for a body) and its value (a String, a File or bytes).
 */
public class FormItem {
    private String name;
    private String type;
    private Object value;

    public FormItem() {
    }

    public FormItem(String name, String type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "FormItem[name=" + name + ", type=" + type + ", value=" + value + "]";
    }
}
