/*
 * One page of orders: page and total describe the paging, and list holds the orders.
 */
package com.valrovan.official.dto;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public int page;
        public int total;
        public List<Order> list;
    }

    public static class Order {
        public String order_id;
        public String goods_name;
        /** Fen. */
        public long amount;
        public String status;
    }
}
