/*
 * Parses JSON into a new Transaction builder with JsonFormat.merge and returns it unbuilt;
 * malformed JSON throws ParseException to the caller.
 */
package com.lorvomex.base;

import com.googlecode.protobuf.format.JsonFormat;

import transaction.TransactionOuterClass;

public class DeserializePbTx {

    public TransactionOuterClass.Transaction.Builder deserializePbTxMethod(String jsonFormat) throws JsonFormat.ParseException {
        // 调用JsonFormat.merge转换为Transaction对象
        TransactionOuterClass.Transaction.Builder newTx = TransactionOuterClass.Transaction.newBuilder();
        JsonFormat.merge(jsonFormat, newTx);
        return newTx;
    }

}
