/*
 * Wraps an SVNKit repository connection for browsing, fetching and log searching. initialize must
 * succeed first: it opens the repository, attaches credentials, probes the root and records
 * delPath, the location path plus a slash. Later calls take paths relative to that location.
 * getChildren and containsFile strip delPath from the full URL paths that directory entries
 * report. filterCommitLog streams every log entry through an anonymous handler, and each entry
 * that passes verify becomes a Resource listing its changed paths.
 */
package com.dortetia.util.svn;

import com.dortetia.util.svn.bean.EntityPo;
import com.dortetia.util.svn.bean.RecordSubmit;
import com.dortetia.util.svn.bean.Resource;
import com.dortetia.util.svn.bean.SeachLog;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SVNManager {
	/**
	 * Stays null until initialize reaches create; every other method calls it without a null
	 * check.
	 */
	private SVNRepository repository;
	private String delPath=null;
	/**
	 * Assigned only after the probe in initialize succeeds, so a failed login leaves the previous
	 * value.
	 */
	public EntityPo po = null;
	/**
	* 初始化链接
	* @param po
	* @return 链接成功返回true
	*/
	public boolean initialize(EntityPo po) {
		boolean success = false;
		// Registers the file, HTTP/DAV and svn protocol factories so that the URL scheme given in
		// po can be resolved.
		FSRepositoryFactory.setup();
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();		
		try {			
			repository = SVNRepositoryFactoryImpl.create(SVNURL.parseURIEncoded(po.getSvn())); 
			delPath = repository.getLocation().getPath() + "/";
			ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(po.getUsername(), po.getPassword());     
			repository.setAuthenticationManager(authManager);					
			// Lists the root at HEAD (-1) only to force a round trip, so a bad URL or bad
			// credentials fail here and return false instead of failing later.
			repository.getDir("", -1, null, (Collection<?>) null);
			this.po = po;
			success = true;
		} catch (SVNException e) {
			e.printStackTrace();
		}
		return success;
	}
	/**
	* 从SVN服务器获取文件并写入输出流.
	* @param filePath
	* @param outputStream
	* @param version
	* @return 文件的版本号
	* @throws Exception 
	*/
	public long getFileFromSVN(String filePath, OutputStream outputStream,long version) throws Exception {
		// filePath is relative to the repository location, and version -1 asks for HEAD.
		SVNNodeKind node = null;
		try {
			node = repository.checkPath(filePath, version);
		} catch (SVNException e) {
			throw new Exception("SVN检测不到该文件:"+filePath,e);
		}
		if (node != SVNNodeKind.FILE) {
			// Reached for a directory or a missing path, whose node kind gives the message text.
			throw new Exception(node.toString()+"不是文件");
		}
		SVNProperties properties = new SVNProperties();
		try {
			repository.getFile(filePath, version, properties, outputStream);
		} catch (SVNException e) {
			throw new Exception("获取SVN服务器中的"+filePath+"文件失败",e);
		}
		// The file's content revision comes from the entry property SVNKit fills in, so asking for
		// HEAD still returns a concrete number.
		return Long.parseLong(properties.getStringValue("svn:entry:revision"));
	}
	/**
	* 获得res实体的下级资源
	* @param res
	*/
	public List<Resource> getChildren(Resource res) throws Exception {
		String path = res.getPath();
		// A path from an earlier getChildren is a full URL path; getDir takes it relative to the location.
		if (path.startsWith(delPath)) {
			path = path.substring(delPath.length());
		}
		Collection<?> entries;
		try {
			entries = repository.getDir(path, -1, null, (Collection<?>) null);
		} catch (SVNException e) {
			throw new Exception("获得" + path + "下级目录失败",e);
		}
		List<Resource>  result = new ArrayList<Resource>();
		for (Object unit : entries) {
			SVNDirEntry entry = (SVNDirEntry)unit;
			Resource resource = new Resource();
			resource.setName(entry.getName());			
			// Stores the full URL path rather than the relative one, which is why the prefix check
			// above is needed when this Resource is passed back in.
			resource.setPath(entry.getURL().getPath());
			// Anything that is not a file, directories included, is marked as not a file.
			resource.setFile(entry.getKind() == SVNNodeKind.FILE);
			resource.setSVNVersion(entry.getRevision());
			result.add(resource);
		}
		return result;
	}
	public List<Resource> filterCommitLog(SeachLog seach) throws Exception {
		final List<Resource> res = new ArrayList<Resource>();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		// A null or blank date means no lower bound, while a non-blank value not matching
		// yyyy-MM-dd makes parse throw before any log call.
		final Date begin=(seach.getDatefirst()==null || seach.getDatefirst().trim().length()<=0)?null:format.parse(seach.getDatefirst());
		final Date end=(seach.getDatelast()==null || seach.getDatelast().trim().length()<=0)?null:format.parse(seach.getDatelast());				
		long startRevision=0;
		long endRevision=-1;
		// Scans revisions 0 through HEAD (-1) with changed paths included and strict node history,
		// and the handler runs once per revision in that order.
		repository.log(new String[] { "" }, startRevision, endRevision, true, true, new ISVNLogEntryHandler() {
			public void handleLogEntry(SVNLogEntry svnlogentry) throws SVNException {
				if (verify(seach,svnlogentry)) {
					fillResult(svnlogentry,res);
				}
			}
			public boolean verify(SeachLog seach,SVNLogEntry svnlogentry){
				boolean accept=true;
				// Entries without an author, such as revision 0, are always rejected.
				if(svnlogentry.getAuthor() ==null){
					accept=false;
				}
				// Both date bounds are exclusive: with the last date set to day D, end is midnight
				// starting D, so commits made during D are dropped.
				if(!accept || (begin != null && !svnlogentry.getDate().after(begin))){
					accept=false;
				}
				if(!accept || (end != null && !svnlogentry.getDate().before(end))){
					accept=false;
				}
				/***
				* 验证版本号
				*/
				int firstVersion=-1;
				int lastVersion=-1;
				// Only all-digit strings set a bound, and -1 means unbounded; when set, both
				// bounds are inclusive, so versions "5" and "5" keep revision 5 alone.
				if(seach.getVersionsfirst()!=null && seach.getVersionsfirst().matches("\\d+")){
					firstVersion=Integer.valueOf(seach.getVersionsfirst());
				}
				if(seach.getVersionslast()!=null && seach.getVersionslast().matches("\\d+")){
					lastVersion=Integer.valueOf(seach.getVersionslast());
				}
				if(accept){
					if(firstVersion!=-1){
						if(firstVersion>svnlogentry.getRevision()){
							accept=false;
						}
					}
					if(lastVersion!=-1){
						if(lastVersion<svnlogentry.getRevision()){
							accept=false;
						}
					}
				
				}
				/***
				* 验证提交人
				*/
				if(seach.getUsername()!=null && !"".equals(seach.getUsername())){
					// The author must appear wrapped in semicolons, so the list must be written
					// like ";dev1;dev2;"; a plain "dev1" matches nothing.
					if(seach.getUsername().indexOf(";"+svnlogentry.getAuthor()+";")==-1)
					{
						accept=false;
					}
				}
				return accept;
			}
			public void fillResult(SVNLogEntry log,List<Resource> res){
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm ss");
				Resource resource = new Resource();
				resource.setSVNVersion(log.getRevision());
				resource.setSubmituser(log.getAuthor());
				resource.setSubmittime(format.format(log.getDate()));
				resource.setRemark(log.getMessage());
				// k--已改变的路径 v--类型
				Map<String, SVNLogEntryPath> map=log.getChangedPaths();
				List<RecordSubmit> recs=new ArrayList<RecordSubmit>();
				for(Map.Entry<String, SVNLogEntryPath>  entry:map.entrySet()){
					/***
					* 过滤文件名
					*/
					if(seach.getSeachfile()!=null && entry.getKey().indexOf(seach.getSeachfile())!=0){
						continue;
					}
					RecordSubmit record=new RecordSubmit();
					record.setPath(entry.getKey());
					// The change type is a single character turned into a string.
					record.setType(entry.getValue().getType()+"");
					recs.add(record);
				}
				resource.setRes(recs);
				// With a file prefix, only revisions that changed a path under it are kept.
				if (seach.getSeachfile() == null || !recs.isEmpty()) {
					res.add(resource);
				}
			}
		});
		return res;
	}
	/**
	* 判断条目是文件或嵌套了文件
	* 如果是文件或嵌套了某个文件,则返回true
	* @param entry
	* @return
	* @throws Exception 
	*/
	private boolean containsFile(SVNDirEntry entry) throws Exception {
		if (entry.getKind() == SVNNodeKind.FILE) {
			return true;
		} else if (entry.getKind() == SVNNodeKind.DIR) {
			String path = entry.getURL().getPath();
			Collection<?> entries;
			try {
				// replace removes every occurrence of delPath, not just the leading one.
				entries = repository.getDir(path.replace(delPath,""), -1, null, (Collection<?>) null);
				
			} catch (SVNException e) {
				throw new Exception("获得" + path + "*****下级目录失败",e);
			}
			for (Object unit : entries) {
				// Depth-first search that returns at the first file found, so an empty directory
				// tree costs one getDir per directory.
				if (containsFile((SVNDirEntry) unit)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
