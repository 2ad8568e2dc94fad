CREATE TABLE t_er_bill (fid BIGINT PRIMARY KEY, fbillno VARCHAR(50), fcreatedate TIMESTAMP);
