package vendorcloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the vendor-cloud stand-in ({@link VendorCloud}): the repair-data portals. The info
 * centre (INFO_CENTER page) lists the repair articles a test stores, for the user or the guest it
 * is sent; the European workshop data (Haynes) signs no serial in (its trial and user
 * registration are refused, see {@link Licences}, so it holds no user), and its open page lists the
 * makes and models it covers.
 */
public class RepairData {
    private static class Article {
        final String make, model, title;

        Article(String make, String model, String title) {
            this.make = make;
            this.model = model;
            this.title = title;
        }
    }

    private final List<Article> articles = new CopyOnWriteArrayList<>();

    RepairData(VendorCloud cloud) {
        cloud.route("info_center", "/v2/info/center", call -> {
            StringBuilder page = new StringBuilder("<html><body><h1>Repair information</h1><p>")
                    .append(call.get("user_id").isEmpty() ? "Guest " + call.get("ip") : "User " + call.get("user_id"))
                    .append("</p><ul>");
            for (Article article : articles) {
                page.append("<li>").append(article.make).append(' ').append(article.model).append(": ")
                        .append(article.title).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        });
        cloud.route("haynes_info_url", "/haynes/signin", call -> VendorCloud.json("code", 1, "msg",
                "1 - User not found: " + call.get("serial_no")));
        cloud.route("haynes_url", "/haynes", call -> {
            StringBuilder page = new StringBuilder("<html><body><h1>Workshop data</h1><p>Sign in to read:</p><ul>");
            for (Article article : articles) {
                page.append("<li>").append(article.make).append(' ').append(article.model).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        });
    }

    /** Keeps one repair article of the make and model. */
    public void add(String make, String model, String title) {
        articles.add(new Article(make, model, title));
    }
}
