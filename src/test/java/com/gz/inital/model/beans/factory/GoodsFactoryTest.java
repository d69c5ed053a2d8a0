/*
 * Parses four tickets in one array through GoodsFactory.generateGoods and checks each row's
 * status. Only "Used" maps. The others cover near misses: an unknown name, a Chinese label and a
 * lowercase name. Row i2 shows that an unmapped row still keeps its other fields.
 */
package com.gz.inital.model.beans.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gz.inital.model.beans.Goods;
import com.gz.inital.model.beans.TicketStatus;

import org.junit.Test;

import java.util.ArrayList;

public class GoodsFactoryTest {

    /** Ticket states match by constant name, not by label or case; an unknown one leaves the state null. */
    @Test
    public void unknownTicketStateBecomesNull() {
        ArrayList<Goods> goods = GoodsFactory.generateGoods("[{\"itemId\":\"i1\",\"itemStatus\":\"Used\"},"
                + "{\"itemId\":\"i2\",\"itemStatus\":\"Refunded\"},{\"itemId\":\"i3\",\"itemStatus\":\"未使用\"},"
                + "{\"itemId\":\"i4\",\"itemStatus\":\"unuse\"}]");
        assertEquals(4, goods.size());
        assertEquals(TicketStatus.Used, goods.get(0).getItemStatus());
        assertNull(goods.get(1).getItemStatus());
        assertEquals("i2", goods.get(1).getItemId());
        assertNull(goods.get(2).getItemStatus());
        assertNull(goods.get(3).getItemStatus());
    }
}
