CREATE TABLE t_wf_behaviorcollector (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fdimvalue VARCHAR(100), fcount BIGINT DEFAULT 0);
CREATE TABLE t_wf_devopsindicator (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fenable BOOLEAN DEFAULT TRUE);
CREATE TABLE t_wf_schedulemqmanage (fid BIGINT PRIMARY KEY, fstate VARCHAR(50), ferrorcode VARCHAR(100), ferrorinfo_tag VARCHAR(4000));
CREATE TABLE t_wf_processnotexistlog (fid BIGINT PRIMARY KEY, fentitynumber VARCHAR(100), fbusinesskey VARCHAR(100), fcreatedate TIMESTAMP);
CREATE TABLE t_wf_notinprocess_excepted (fid BIGINT PRIMARY KEY, fentitynumber VARCHAR(100));
CREATE TABLE t_wf_alarmmsgsendlog (fid BIGINT PRIMARY KEY, fentitynumber VARCHAR(100), fbusinesskey VARCHAR(100),
    freceiverid BIGINT DEFAULT 0, fcontent VARCHAR(2000));
CREATE TABLE t_wf_procdef (fid BIGINT PRIMARY KEY, fkey VARCHAR(100), ftype VARCHAR(50), fenable VARCHAR(20));
