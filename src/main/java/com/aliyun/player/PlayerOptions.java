/*
 * Carries a source's name, type and path, which are read-only once built: a caller sets the fields
 * on the nested Builder and then calls build, which copies them into a new PlayerOptions.
 */
package com.aliyun.player;

public class PlayerOptions {
    private String sourceName;
    private String sourceType;
    private String sourcePath;

    private PlayerOptions(Builder builder) {
        this.sourceName = builder.sourceName;
        this.sourcePath = builder.sourcePath;
        this.sourceType = builder.sourceType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Setters return void, so calls cannot be chained. Each build call copies the current values
     * into a new object, and any field left unset stays null.
     */
    public static class Builder {
        private String sourceName;
        private String sourceType;
        private String sourcePath;

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public PlayerOptions build() {
            return new PlayerOptions(this);
        }
    }
}
