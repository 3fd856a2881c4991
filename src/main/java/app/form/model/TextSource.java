package app.form.model;

public class TextSource {
    private final String value;

    public TextSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
