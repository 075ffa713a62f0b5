package com.drarivia.user.backend;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (test scope): the actions of shop.
 * Seeded (seed-shop.json): goods "Good" (stock in goods_number, pictures in list), categories "Classify", shop banners
 * "PicBean" (place "shop"), ad pictures "GGpicture" (place "wuliu" / "wanbao"), vouchers "Vouchers" (user_id "" = not
 * yet claimed), regions "City" (parent_id; provinces under "1"), invoice contents "Invoice", the courier and its
 * free-shipping threshold "Shipping", virtual cards "VirtualCard" (order_id "" = not sold), wanbao tasks "EarnWanBao".
 * Made by the app's calls: "Address", "Cart" (Good fields + user_id, rec_id), "Order", "Comment", "Refund",
 * "Logistics" (traces of a shipment). Wanbao is the users record's "wanbao" with its history in "WanBaoRecord" (the
 * menu part owns sign-in). An "Order" record holds the entity.Order fields: order_id, order_sn, user_id, order_stats
 * (1 unpaid, 2 paid, 3 shipped, 4 received, 5 reviewed, 6 closed, 7/9/11 refund/exchange/repair asked), pay_status
 * ("0" unpaid, "2" paid), order_amount (left to pay), goods_amount, shipping_fee, bonus, wanbao, list (its goods),
 * consignee, mobile, address, inv_*, shipping_id/name, invoice_no, is_real, is_duihuan, vip, add_time. Billing answers
 * unpaid: only the tests' /test/payOrder marks an order paid.
 */
final class ShopActions {
    private ShopActions() { }

    static final String[] STATS_TITLES = {"", "未使用", "不可用", "已使用"};

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        // ---- shop home, categories
        a.put("hfw_get_shopbanner", r -> list(where("PicBean", x -> "shop".equals(x.get("place")))));
        a.put("hfw_get_recommend_goods", r -> list(where("Good", x -> "1".equals(x.get("recommend")))));
        a.put("hfw_get_good_list", r -> list(where("Good", x -> true)));
        a.put("hfw_get_goods_classify", r -> list(where("Classify", x -> true)));
        a.put("hfw_getAll_goods_list", r -> list(where("Good", x -> r.p("cat_id").equals(x.get("cat_id")))));
        // HFW_GET_MYWANBAO: the user's wanbao balance as zwanbao
        a.put("hfw_get_mywanbao", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            return u == null ? code("2") : Store.map("code", "1", "zwanbao", str(u.getOrDefault("wanbao", "0")));
        });
        // HFW_GET_MOBILE (the bound-phone check before wanbao is spent) is registered by HomeActions.

        // ---- goods detail and cart
        a.put("hfw_get_goods_content", r -> {
            Map<String, Object> g = Store.find("Good", "goods_id", r.p("goods_id"));
            if (g == null) return code("2");
            Map<String, Object> out = new LinkedHashMap<>(g);
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> c : where("Comment", x -> r.p("goods_id").equals(x.get("goods_id")))) {
                Map<String, Object> u = Store.find("users", "id", str(c.get("user_id")));
                comments.add(Store.map("user_name", "1".equals(c.get("is_anonymous")) || u == null ? "匿名用户" : str(u.get("nickname")),
                        "portrait", u == null ? "" : str(u.get("portrait")), "content", c.get("content"),
                        "comment_rank", c.get("comment_rank"), "add_time", c.get("add_time")));
            }
            out.put("list1", comments);
            out.put("code", "1");
            return out;
        });
        // ADD_GOODS_CART: 1 added (or one more of it), 3 not enough stock, 2 unknown goods
        a.put("hfw_add_goods_cart", r -> {
            Map<String, Object> g = Store.find("Good", "goods_id", r.p("goods_id"));
            if (g == null) return code("2");
            Map<String, Object> row = cartRow(r.p("user_id"), r.p("goods_id"));
            int want = (row == null ? 0 : num(row.get("goods_number"))) + Math.max(1, num(r.p("goods_number")));
            if (want > num(g.get("goods_number"))) return code("3");
            if (row == null) {
                row = goodsLine(g, want);
                row.put("user_id", r.p("user_id"));
                row.put("rec_id", Store.nextId());
                row.put("check", false);
                Store.table("Cart").add(row);
            } else {
                row.put("goods_number", String.valueOf(want));
            }
            return code("1");
        });
        a.put("hfw_get_goods_cart_list", r -> list(where("Cart", x -> r.p("user_id").equals(x.get("user_id")))));
        a.put("hfw_get_cart_recommend_goods", r -> list(where("Good", x -> "1".equals(x.get("recommend"))
                && cartRow(r.p("user_id"), str(x.get("goods_id"))) == null)));
        // UPDATE_GOODS_CART key 1 one more, 2 one less: 1 done, 3 not enough stock, 2 not in the cart or already 1
        a.put("hfw_update_goods_cart", r -> {
            Map<String, Object> row = cartRow(r.p("user_id"), r.p("goods_id"));
            if (row == null) return code("2");
            int n = num(row.get("goods_number")) + ("1".equals(r.p("key")) ? 1 : -1);
            if (n < 1) return code("2");
            if (n > num(Store.find("Good", "goods_id", r.p("goods_id")).get("goods_number"))) return code("3");
            row.put("goods_number", String.valueOf(n));
            return code("1");
        });
        a.put("hfw_del_goods_cart", r -> code(Store.table("Cart").removeIf(x -> r.p("user_id").equals(x.get("user_id"))
                && r.p("rec_id").equals(x.get("rec_id"))) ? "1" : "2"));

        // ---- submitting an order
        a.put("hfw_baoyou", r -> Store.map("code", "1", "fee", shipping().get("free_above")));
        a.put("hfw_get_shipping", r -> Store.map("code", "1", "list", List.of(Store.map("shipping_id", shipping().get("shipping_id"),
                "shipping_name", shipping().get("shipping_name"), "shipping_fee", shipping().get("shipping_fee")))));
        a.put("hfw_get_invoice_content", r -> list(where("Invoice", x -> true)));
        // SUBMIT_ORDER_CONTENT (cart rec_id list) / SUBMIT_GOODS_ORDERCONTENT (one goods_id):
        // 1 made (the Order), 101 made already, 2 failed, 200 out of stock (bname = the goods)
        a.put("hfw_submit_order_content", r -> submit(r, true));
        a.put("hfw_submit_goods_ordercontent", r -> submit(r, false));

        // ---- addresses
        a.put("hfw_get_user_address", r -> list(addresses(r.p("user_id"))));
        a.put("hfw_get_user_default_address", r -> {
            List<Map<String, Object>> l = addresses(r.p("user_id"));
            l.sort(Comparator.comparing(x -> "1".equals(x.get("isDefault")) ? 0 : 1));
            return l.isEmpty() ? code("2") : Store.map("code", "1", "list", l.subList(0, 1));
        });
        // ADD_ADDRESS / UPDATE_ADDRESS: 1 saved, 2 a field missing, the phone or zip code wrong, or no such address
        a.put("hfw_add_address", r -> saveAddress(r, null));
        a.put("hfw_edit_user_address", r -> {
            Map<String, Object> ad = address(r);
            return ad == null ? code("2") : saveAddress(r, ad);
        });
        a.put("hfw_del_user_address", r -> {
            Map<String, Object> ad = address(r);
            if (ad == null) return code("2");
            Store.table("Address").remove(ad);
            return code("1");
        });
        a.put("hfw_set_default_address", r -> {
            Map<String, Object> ad = address(r);
            if (ad == null) return code("2");
            for (Map<String, Object> x : addresses(r.p("user_id"))) x.put("isDefault", x == ad ? "1" : "2");
            return code("1");
        });
        a.put("hfw_get_address_list", r -> {
            String parent = r.p("id").isEmpty() ? "1" : r.p("id");
            return list(where("City", x -> parent.equals(x.get("parent_id"))));
        });

        // ---- vouchers
        a.put("hfw_get_vouchers_classify", r -> {
            List<Map<String, Object>> tabs = new ArrayList<>();
            for (int s = 1; s <= 3; s++) {
                String st = String.valueOf(s);
                tabs.add(Store.map("V_id", st, "V_stats", STATS_TITLES[s],
                        "vou_count", String.valueOf(vouchers(r.p("user_id"), st).size())));
            }
            return Store.map("code", "1", "list", tabs);
        });
        a.put("hfw_getAll_vouchers_list", r -> list(vouchers(r.p("user_id"), r.p("status"))));
        // HFW_THE_VOU: 1 the voucher may pay for this order, 2 not (not yours, used, expired or the order too small)
        a.put("hfw_the_vou", r -> code(usable(Store.find("Vouchers", "bonus_id", r.p("bonus_id")), r.p("user_id"),
                dbl(r.p("order_price"))) ? "1" : "2"));
        // ADD_VOUCHERS: 1 claimed, 2 failed (expired), 3 already yours, 4 someone else's, 5 no such code
        a.put("hfw_add_vouchers", r -> {
            Map<String, Object> v = Store.find("Vouchers", "bonus_sn", r.p("bonus_sn"));
            if (v == null) return code("5");
            String owner = str(v.get("user_id"));
            if (owner.equals(r.p("user_id"))) return code("3");
            if (!owner.isEmpty()) return code("4");
            if (expired(v)) return code("2");
            v.put("user_id", r.p("user_id"));
            return code("1");
        });

        // ---- payment (status only: nothing is ever paid here but by a test's /test/payOrder)
        Backend.Action other = a.get("hfw_orderquery");
        a.put("hfw_orderquery", r -> {
            Map<String, Object> o = Store.find("Order", "order_sn", r.p("order_sn"));
            if (o == null && other != null) return other.answer(r);
            boolean paid = o != null && "2".equals(o.get("pay_status"));
            return Store.map("return_code", paid ? "SUCCESS" : "FAIL", "trade_state", paid ? "SUCCESS" : "NOTPAY");
        });
        Backend.TEST_ACTIONS.put("payOrder", r -> {
            Map<String, Object> o = r.p("order_sn").isEmpty() ? Store.find("Order", "order_id", r.p("order_id"))
                    : Store.find("Order", "order_sn", r.p("order_sn"));
            if (o == null) return code("2");
            paid(o);
            return code("1");
        });
        // a test's shipment of a paid order: courier, waybill number and its first traces
        Backend.TEST_ACTIONS.put("shipOrder", r -> {
            Map<String, Object> o = Store.find("Order", "order_id", r.p("order_id"));
            if (o == null || !"2".equals(o.get("order_stats"))) return code("2");
            String no = "SF" + Store.nextId();
            o.put("invoice_no", no);
            o.put("shipping_name", shipping().get("shipping_name"));
            o.put("order_stats", "3");
            Store.insert("Logistics", "invoice_no", no, "AcceptStation", "已揽收", "AcceptTime", now());
            Store.insert("Logistics", "invoice_no", no, "AcceptStation", "运输中，到达" + o.get("address"), "AcceptTime", now());
            return Store.map("code", "1", "invoice_no", no);
        });
        // what a test reads or arranges in this part's tables: /test/shop_rows?table=&field=&value= (the matching
        // records), /test/shop_set?table=&field=&value=&set=&to= (one field of the first match), /test/shop_clear?... (removes them)
        Backend.TEST_ACTIONS.put("shop_rows", r -> Store.map("code", "1", "list",
                where(r.p("table"), x -> r.p("value").equals(str(x.get(r.p("field")))))));
        Backend.TEST_ACTIONS.put("shop_set", r -> {
            Map<String, Object> x = Store.find(r.p("table"), r.p("field"), r.p("value"));
            if (x == null) return code("2");
            x.put(r.p("set"), r.p("to"));
            return code("1");
        });
        Backend.TEST_ACTIONS.put("shop_clear", r -> code(Store.table(r.p("table"))
                .removeIf(x -> r.p("value").equals(str(x.get(r.p("field"))))) ? "1" : "2"));
        // a test's setting of a user's wanbao balance (what only the server's tasks give in bulk)
        Backend.TEST_ACTIONS.put("setWanbao", r -> {
            Map<String, Object> u = Store.find("users", "id", r.p("uid"));
            u.put("wanbao", r.p("wanbao"));
            return code("1");
        });

        // ---- orders
        // GET_USER_ORDERINFO (user_id, key Q all / F unpaid / S paid or shipped / P to review / T after-sales, p): the
        // shop's orders (those with goods), newest first, 10 a page
        a.put("hfw_all_orderinfo", r -> {
            String key = r.p("key");
            List<Map<String, Object>> l = where("Order", x -> r.p("user_id").equals(x.get("user_id"))
                    && x.get("list") != null && inKey(key, str(x.get("order_stats"))));
            Collections.reverse(l);
            int p = Math.max(1, num(r.p("p")));
            return Store.map("code", "1", "list", l.subList(Math.min(l.size(), (p - 1) * 10), Math.min(l.size(), p * 10)));
        });
        a.put("hfw_get_order_details", r -> {
            Map<String, Object> o = Store.find("Order", "order_id", r.p("order_id"));
            return o == null ? code("2") : Store.map("code", "1", "list", List.of(o));
        });
        // cancel: 1 closed (stock goes back; wanbao and vouchers are not returned), 2 not cancellable now
        a.put("hfw_cancellationOrder", r -> move(r, "1234", o -> {
            for (Map<String, Object> g : goods(o)) {
                Map<String, Object> s = Store.find("Good", "goods_id", str(g.get("goods_id")));
                if (s != null) s.put("goods_number", String.valueOf(num(s.get("goods_number")) + num(g.get("goods_number"))));
            }
            o.put("order_stats", "6");
        }));
        a.put("hfw_get_product_complete", r -> move(r, "3", o -> o.put("order_stats", "4")));
        a.put("hfw_del_order", r -> move(r, "56", o -> Store.table("Order").remove(o)));

        // ---- shipment, virtual cards
        a.put("hfw_get_kdniao", r -> {
            List<Map<String, Object>> t = new ArrayList<>();
            for (Map<String, Object> x : where("Logistics", x -> r.p("invoice_no").equals(x.get("invoice_no"))))
                t.add(Store.map("AcceptStation", x.get("AcceptStation"), "AcceptTime", x.get("AcceptTime")));
            return t.isEmpty() ? code("2") : Store.map("code", "1", "wl", Store.map("Traces", t));
        });
        a.put("hfw_get_wuliu_pic", r -> list(where("GGpicture", x -> "wuliu".equals(x.get("place")))));
        a.put("hfw_virtual_card", r -> {
            Map<String, Object> o = Store.find("Order", "order_id", r.p("order_id"));
            if (o == null) return code("2");
            List<Map<String, Object>> l = where("VirtualCard", x -> r.p("order_id").equals(x.get("order_id"))
                    && (r.p("goods_id").isEmpty() || r.p("goods_id").equals(x.get("goods_id"))));
            for (Map<String, Object> c : l) c.put("order_sn", o.get("order_sn"));
            return list(l);
        });

        // ---- after-sales: 1 asked (order 7 refund / 9 exchange / 11 repair), 2 not for this order
        a.put("hfw_sub_invoice_apply", r -> {
            Map<String, Object> o = Store.find("Order", "order_id", r.p("order_id"));
            if (o == null || !"2345".contains(str(o.get("order_stats"))) || !"123".contains(r.p("type")) || r.p("type").isEmpty())
                return code("2");
            Store.insert("Refund", "order_id", r.p("order_id"), "goods_id", r.p("goods_id"), "type", r.p("type"),
                    "back_money", r.p("back_money"), "mobile", r.p("mobile"), "postscript", r.p("postscript"),
                    "picture", r.p("picture"), "add_time", now());
            o.put("order_stats", String.valueOf(num(r.p("type")) * 2 + 5));
            return code("1");
        });

        // ---- reviews: 1 saved (wanbao = earned, 10 a good; duihuan 1 for a wanbao exchange, which earns none),
        // 2 not awaiting a review
        a.put("hfw_goods_comment", r -> {
            Map<String, Object> o = Store.find("Order", "order_id", r.p("order_id"));
            if (o == null || !"4".equals(o.get("order_stats"))) return Store.map("code", "2", "duihuan", "", "wanbao", "0");
            String[] ids = r.p("goods_id").split(",", -1), ranks = r.p("comment_rank").split(",", -1),
                    texts = r.p("content").split(",", -1), anon = r.p("is_anonymous").split(",", -1);
            for (int i = 0; i < ids.length; i++) {
                Store.insert("Comment", "goods_id", ids[i], "order_id", r.p("order_id"), "user_id", r.p("user_id"),
                        "comment_rank", at(ranks, i), "content", at(texts, i), "is_anonymous", at(anon, i), "add_time", MenuActions.now());
            }
            o.put("order_stats", "5");
            boolean exchange = "1".equals(o.get("is_duihuan"));
            int earned = exchange ? 0 : 10 * ids.length;
            if (earned > 0) addWanbao(r.p("user_id"), earned, "comment", Store.map());
            return Store.map("code", "1", "duihuan", exchange ? "1" : "2", "wanbao", String.valueOf(earned));
        });

        // ---- wanbao history and banner, tasks
        a.put("hfw_get_my_wanbao", r -> {
            List<Map<String, Object>> l = where("WanBaoRecord", x -> r.p("uid").equals(str(x.get("uid"))));
            Collections.reverse(l);
            int p = Math.max(1, num(r.p("p")));
            return Store.map("code", "1", "list", l.subList(Math.min(l.size(), (p - 1) * 10), Math.min(l.size(), p * 10)));
        });
        a.put("hfw_get_wanbao_pic", r -> list(where("GGpicture", x -> "wanbao".equals(x.get("place")))));
        a.put("hfw_make_wanbao", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            String today = day(System.currentTimeMillis() / 1000);
            for (Map<String, Object> t : where("EarnWanBao", x -> true)) {
                boolean daily = "1".equals(t.get("daily"));
                int done = where("WanBaoRecord", x -> r.p("uid").equals(str(x.get("uid"))) && t.get("record").equals(x.get("type"))
                        && (!daily || today.equals(day(num(x.get("time")))))).size();
                int n = num(t.get("num"));
                l.add(Store.map("type", t.get("type"), "give_wanbao", t.get("give_wanbao"), "content", t.get("content"),
                        "task_type", t.get("task_type"), "count", String.valueOf(Math.min(done, n)), "num", String.valueOf(n),
                        "message", done >= n ? "已完成" : "去完成"));
            }
            return Store.map("code", "1", "list", l);
        });
    }

    // ------------------------------------------------------------------ orders

    private static Object submit(Backend.Req r, boolean cart) {
        String uid = r.p("user_id");
        Map<String, Object> u = Store.find("users", "id", uid);
        if (u == null || r.p("consignee").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) return code("2");
        // the goods: cart rows named by rec_id (with the amounts sent), or one goods_id
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (cart) {
            String[] recs = r.p("rec_id").split(","), nums = r.p("goods_num").split(",");
            for (int i = 0; i < recs.length; i++) {
                Map<String, Object> row = Store.find("Cart", "rec_id", recs[i]);
                if (row == null || !uid.equals(row.get("user_id"))) return code("101");
                rows.add(row);
                lines.add(goodsLine(Store.find("Good", "goods_id", str(row.get("goods_id"))), num(at(nums, i))));
            }
        } else {
            Map<String, Object> g = Store.find("Good", "goods_id", r.p("goods_id"));
            if (g == null) return code("2");
            for (Map<String, Object> o : Store.table("Order")) {
                if (uid.equals(o.get("user_id")) && "1".equals(o.get("order_stats")) && r.p("goods_id").equals(o.get("goods_id"))
                        && r.p("order_desc").equals(o.get("order_desc"))
                        && System.currentTimeMillis() / 1000 - num(o.get("add_time")) < 5) return code("101");
            }
            lines.add(goodsLine(g, Math.max(1, num(r.p("goods_num")))));
        }
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = Store.find("Good", "goods_id", str(l.get("goods_id")));
            if (num(l.get("goods_number")) > num(g.get("goods_number"))) return Store.map("code", "200", "bname", g.get("goods_name"));
        }
        boolean exchange = "1".equals(r.p("is_duihuan"));
        boolean vip = "2".equals(str(u.get("vip")));
        boolean real = false;
        double goodsAmount = 0;
        int wanbaoCost = 0;
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = Store.find("Good", "goods_id", str(l.get("goods_id")));
            real |= "1".equals(g.get("is_real"));
            String price = vip && dbl(g.get("vip_price")) > 0 ? str(g.get("vip_price")) : str(g.get("shop_price"));
            goodsAmount += dbl(price) * num(l.get("goods_number"));
            wanbaoCost += num(g.get("wanbao")) * num(l.get("goods_number"));
        }
        int balance = num(u.get("wanbao"));
        double shippingFee = 0, bonus = 0;
        int wanbaoUsed = 0;
        Map<String, Object> voucher = null;
        if (exchange) {
            if (wanbaoCost > balance) return code("2");
            wanbaoUsed = wanbaoCost;
            goodsAmount = 0;
        } else {
            if (real && goodsAmount < dbl(shipping().get("free_above"))) shippingFee = dbl(shipping().get("shipping_fee"));
            if (!r.p("bonus_id").isEmpty()) {
                voucher = Store.find("Vouchers", "bonus_id", r.p("bonus_id"));
                if (!usable(voucher, uid, goodsAmount)) return code("2");
                bonus = Math.min(dbl(voucher.get("bonus_money")), goodsAmount + shippingFee);
            }
            // wanbao pays at most half the goods (in tens of yuan), 1000 wanbao for 10 yuan
            if ("1".equals(r.p("is_wanbao")) && balance >= 1000 && goodsAmount > 20) {
                int yuan = Math.min((int) (goodsAmount / 2) / 10 * 10, balance / 1000 * 10);
                wanbaoUsed = yuan * 100;
            }
        }
        double amount = exchange ? 0 : Math.max(0, goodsAmount + shippingFee - bonus - wanbaoUsed / 100.0);
        String id = Store.nextId();
        Map<String, Object> o = Store.map("order_id", id, "order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                "user_id", uid, "order_stats", "1", "pay_status", "0", "list", lines,
                "goods_id", cart ? "" : r.p("goods_id"), "is_real", real ? "1" : "0", "is_duihuan", exchange ? "1" : "2",
                "consignee", r.p("consignee"), "mobile", r.p("mobile"), "address", regionNames(r.p("province"), r.p("city"),
                        r.p("district")) + r.p("address"),
                // the order detail reads inv_payee "2" as "an invoice", inv_type "2" as "a company's"
                "inv_payee", "2".equals(r.p("inv_type")) ? "2" : "1", "inv_type", r.p("inv_payee"), "inv_company", r.p("inv_desc"),
                "inv_content", invoiceContent(r.p("content_id")), "order_desc", r.p("order_desc"),
                "goods_amount", money(goodsAmount), "shipping_fee", money(shippingFee), "bonus", money(bonus),
                "wanbao", String.valueOf(wanbaoUsed), "order_amount", money(amount), "vip", vip ? "2" : "1",
                "shipping_id", r.p("shipping_id"), "shipping_name", r.p("shipping_name"), "invoice_no", "",
                "add_time", String.valueOf(System.currentTimeMillis() / 1000));
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = Store.find("Good", "goods_id", str(l.get("goods_id")));
            g.put("goods_number", String.valueOf(num(g.get("goods_number")) - num(l.get("goods_number"))));
        }
        Store.table("Cart").removeAll(rows);
        if (voucher != null) voucher.put("order_id", id);
        if (wanbaoUsed > 0) {
            addWanbao(uid, -wanbaoUsed, "buy", exchange ? Store.map("is_duihuan", "1", "goods_name", lines.get(0).get("goods_name"))
                    : Store.map("is_duihuan", "2", "order_sn", o.get("order_sn")));
        }
        Store.table("Order").add(o);
        if (amount == 0) paid(o);
        Map<String, Object> out = new LinkedHashMap<>(o);
        out.put("code", "1");
        return out;
    }

    /** Marks an order paid: its virtual goods get their cards at once; waiting for shipment, or delivered when all are virtual. */
    static void paid(Map<String, Object> o) {
        o.put("pay_status", "2");
        if (!"1".equals(o.get("order_stats"))) return;
        o.put("order_stats", "2");
        if (o.get("list") == null) return;
        for (Map<String, Object> l : goods(o)) {                  // the cards of its virtual goods
            for (int n = 0; n < num(l.get("goods_number")); n++) {
                Map<String, Object> card = null;
                for (Map<String, Object> c : Store.table("VirtualCard"))
                    if (l.get("goods_id").equals(c.get("goods_id")) && str(c.get("order_id")).isEmpty()) { card = c; break; }
                if (card != null) card.put("order_id", o.get("order_id"));
            }
        }
        if ("0".equals(o.get("is_real"))) o.put("order_stats", "3");
    }

    private static Object move(Backend.Req r, String from, java.util.function.Consumer<Map<String, Object>> change) {
        Map<String, Object> o = Store.find("Order", "order_id", r.p("order_id"));
        String s = o == null ? "" : str(o.get("order_stats"));
        if (s.length() != 1 || !from.contains(s)) return code("2");
        change.accept(o);
        return code("1");
    }

    private static boolean inKey(String key, String stats) {
        switch (key) {
            case "F": return "1".equals(stats);
            case "S": return "2".equals(stats) || "3".equals(stats);
            case "P": return "4".equals(stats);
            case "T": return Arrays.asList("7", "8", "9", "10", "11", "12").contains(stats);
            default: return true;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> goods(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("list");
    }

    /** A goods line as the app's Good bean reads it in a cart or an order. */
    private static Map<String, Object> goodsLine(Map<String, Object> g, int n) {
        return Store.map("goods_id", g.get("goods_id"), "goods_sn", g.get("goods_sn"), "goods_name", g.get("goods_name"),
                "goods_img", g.get("goods_img"), "goods_number", String.valueOf(n), "shop_price", g.get("shop_price"),
                "vip_price", g.get("vip_price"), "goods_price", g.get("shop_price"), "goods_vip_price", g.get("vip_price"),
                "market_price", g.get("market_price"), "wanbao", g.get("wanbao"), "is_real", g.get("is_real"),
                "specifications", g.get("specifications"));
    }

    private static Map<String, Object> cartRow(String uid, String goodsId) {
        for (Map<String, Object> x : where("Cart", x -> true))
            if (uid.equals(x.get("user_id")) && goodsId.equals(x.get("goods_id"))) return x;
        return null;
    }

    private static Map<String, Object> shipping() {
        return Store.table("Shipping").get(0);
    }

    private static String invoiceContent(String id) {
        Map<String, Object> i = Store.find("Invoice", "content_id", id);
        return i == null ? "" : str(i.get("inv_content"));
    }

    static void addWanbao(String uid, int n, String type, Map<String, Object> extra) {
        Map<String, Object> u = Store.find("users", "id", uid);
        synchronized (u) {
            u.put("wanbao", String.valueOf(num(u.getOrDefault("wanbao", "0")) + n));
        }
        Map<String, Object> rec = Store.insert("WanBaoRecord", "uid", uid, "type", type, "wanbao", String.valueOf(Math.abs(n)),
                "time", String.valueOf(System.currentTimeMillis() / 1000));
        rec.putAll(extra);
    }

    // ------------------------------------------------------------------ addresses

    private static List<Map<String, Object>> addresses(String uid) {
        return where("Address", x -> uid.equals(x.get("user_id")));
    }

    private static Map<String, Object> address(Backend.Req r) {
        Map<String, Object> ad = Store.find("Address", "address_id", r.p("address_id"));
        return ad != null && r.p("user_id").equals(ad.get("user_id")) ? ad : null;
    }

    private static Object saveAddress(Backend.Req r, Map<String, Object> ad) {
        for (String f : new String[]{"consignee", "mobile", "zipcode", "address", "province", "city", "district"})
            if (r.p(f).isEmpty() || "null".equals(r.p(f))) return code("2");
        if (!r.p("mobile").matches("^1[3-9]\\d{9}$") || !r.p("zipcode").matches("^[1-9]\\d{5}$")) return code("2");
        String uid = r.p("user_id");
        boolean first = addresses(uid).isEmpty() || (ad != null && addresses(uid).size() == 1);
        if (ad == null) {
            ad = Store.map("address_id", Store.nextId(), "user_id", uid);
            Store.table("Address").add(ad);
        }
        String def = first || "1".equals(r.p("isDefault")) ? "1" : "2";
        if ("1".equals(def)) for (Map<String, Object> x : addresses(uid)) x.put("isDefault", "2");
        String names = regionNames(r.p("province"), r.p("city"), r.p("district"));
        ad.putAll(Store.map("consignee", r.p("consignee"), "mobile", r.p("mobile"), "zipcode", r.p("zipcode"),
                "address", r.p("address"), "country", "1", "province", r.p("province"), "city", r.p("city"),
                "district", r.p("district"), "isDefault", def, "naddress", names, "newaddress", names + r.p("address")));
        return code("1");
    }

    private static String regionNames(String... ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            Map<String, Object> c = Store.find("City", "region_id", id);
            if (c != null) b.append(c.get("region_name"));
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ vouchers

    /** The user's vouchers with the list's status: 1 usable, 2 expired unused, 3 used. */
    private static List<Map<String, Object>> vouchers(String uid, String status) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> v : where("Vouchers", x -> uid.equals(x.get("user_id")))) {
            boolean used = !str(v.get("order_id")).isEmpty(), exp = expired(v);
            String s = used ? "3" : exp ? "2" : "1";
            if (!s.equals(status)) continue;
            Map<String, Object> row = new LinkedHashMap<>(v);
            row.put("V_stats", s);
            row.put("is_expire", exp ? "1" : "0");
            row.put("date_expire", String.valueOf(Math.max(0, (num(v.get("use_end_date")) - now) / 86400)));
            out.add(row);
        }
        return out;
    }

    private static boolean expired(Map<String, Object> v) {
        return num(v.get("use_end_date")) < System.currentTimeMillis() / 1000;
    }

    private static boolean usable(Map<String, Object> v, String uid, double orderPrice) {
        return v != null && uid.equals(v.get("user_id")) && str(v.get("order_id")).isEmpty() && !expired(v)
                && orderPrice >= dbl(v.get("min_money"));
    }

    // ------------------------------------------------------------------ helpers

    static List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (Store.table(table)) {
            for (Map<String, Object> x : Store.table(table)) if (p.test(x)) out.add(x);
        }
        return out;
    }

    /** A CommonList answer: code 1 with the records, 2 when there are none. */
    private static Map<String, Object> list(List<Map<String, Object>> l) {
        return Store.map("code", l.isEmpty() ? "2" : "1", "list", l);
    }

    private static Map<String, Object> code(String c) {
        return Store.map("code", c);
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        try { return (int) Double.parseDouble(str(o)); } catch (NumberFormatException e) { return 0; }
    }

    private static double dbl(Object o) {
        try { return Double.parseDouble(str(o)); } catch (NumberFormatException e) { return 0; }
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i] : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
