/*
 * Mapping step of the button's Single. It turns each string in the collected list into an Integer,
 * keeps their order and returns a new list.
 */
package com.norvarel.qukan.view.activity;

import java.util.ArrayList;
import java.util.List;

class TestActivity$1$2 implements io.reactivex.functions.Function {
    final   TestActivity$1 outer;

    TestActivity$1$2(TestActivity$1 outer) {
        this.outer = outer;
    }

    @Override
    public Object apply(Object list) throws Exception {
        return toIntegers((List) list);
    }

    public List<Integer> toIntegers(List<String> list) throws Exception {
        ArrayList<Integer> list1 = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            // A non-numeric string throws NumberFormatException, which RxJava passes to the
            // observer's onError.
            list1.add(Integer.parseInt(list.get(i)));
        }
        return list1;
    }
}
