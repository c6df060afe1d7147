// Stand-in for the Bukkit/Paper API (no registry serves it): only what eShulkerBox calls.
package org.bukkit.inventory.meta;

public class BookMeta extends ItemMeta {
    BookMeta() {
    }

    public void setAuthor(String author) {
        extra.put("author", author);
    }

    public boolean setTitle(String title) {
        extra.put("title", title);
        return true;
    }
}
