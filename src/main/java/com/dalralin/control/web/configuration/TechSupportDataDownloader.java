/*
 * Builds a zip archive of diagnostic files on a background thread and returns the reading end of a
 * pipe, so the archive streams to the caller as it is produced. getInputStream joins a
 * PipedOutputStream to a ZipOutputStream and starts FileDownloadThread, which runs writeFiles and
 * then closes the stream. writeFiles picks what to add by the fileTypes mode: LOG_FILES adds the
 * log and config directory trees plus crash .log files from the bin directory, and DUMP_FILES adds
 * only .hprof files from the bin directory. write adds one file, or a whole directory tree, as zip
 * entries. detectDumpFiles reports whether the bin directory holds any .hprof file.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.util.StringPathUtil;

import de.schlichtherle.io.archive.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.regex.Pattern;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;

public 	class TechSupportDataDownloader
{

	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger( TechSupportDataDownloader.class );
	protected final static Logger debug = Logger.getLogger(TechSupportDataDownloader.class);
	protected ZipOutputStream outputStream;
	/**
	 * The pattern is matched against the whole lower-cased file name, so java_pid1234.hprof
	 * matches but java_pid1234.hprof.old does not.
	 */
	private static String HPROF_DUMP="(hs_err|java)_pid[0-9]+[\\.](hprof)";
	private static String HPROF_LOG="(hs_err|java)_pid[0-9]+[\\.](log)";
	public final static String LOG_FILES="LOG_FILES";
	public final static String DUMP_FILES="DUMP_FILES";
	/**
	 * Chooses the branch in writeFiles; a value other than the two constants makes writeFiles add
	 * nothing, so the caller gets an empty archive.
	 */
	private String fileTypes=LOG_FILES;
	
	public TechSupportDataDownloader(){
		
	}
	/**
	 * A null argument keeps the LOG_FILES default.
	 */
	public TechSupportDataDownloader(String fileTypes){
		if(fileTypes!=null){
			this.fileTypes=fileTypes;
		}
	}
	/**
	 * Returns at once, before any data is written; the caller must keep reading, because the
	 * writer thread blocks whenever the pipe buffer is full. Each call replaces outputStream.
	 */
	public InputStream getInputStream( ) throws IOException
	{
		PipedOutputStream pipeOut = new PipedOutputStream( );
		PipedInputStream pipeIn = new PipedInputStream( pipeOut );

		outputStream = new ZipOutputStream( pipeOut );

		FileDownloadThread writerThread = new FileDownloadThread( outputStream );
		// Writing runs on its own thread because using both ends of a Java pipe from one thread
		// can deadlock.
		writerThread.start( );

	return pipeIn;
	}
	private class FileDownloadThread extends Thread
	{
		ZipOutputStream out;
		public FileDownloadThread( ZipOutputStream out)
		{
			this.out = out;
		}
		@Override
		public void run( )
		{
			// Errors are logged and not rethrown, so the reader only sees the archive end early.
			try
			{
				writeFiles( out );
			}
			catch( Exception e )
			{
				logger.error( e, "Messages.UI.failed-to-download-archive-file"  );
			}
			finally
			{
				// Closing here finishes the zip and closes the pipe, which lets the reader reach
				// end of stream instead of waiting forever.
				try
				{
					if( out != null )
						out.close( );
				}
				catch (Exception e )
				{
					logger.error( e, "Messages.UI.failed-to-download-archive-file"  );
				}
			}
		}
	}

	protected void writeFiles( ZipOutputStream out ) throws IOException
	{ 
		  // When the system properties are unset, the directories default to log, conf and bin,
		  // relative to the working directory.
		  if(fileTypes.equals(LOG_FILES)){
		/*************************************************************/
		/********************** LOG DIRECTORYS ______ ***************/
		/************************************************************/

		String logDirectory = System.getProperty( "log.dir" );

		if( logDirectory == null )
			logDirectory = "log";

		File logDirectoryFile = new File( logDirectory );

		// A missing directory is only logged; write then adds nothing, because the path is neither
		// a file nor a directory.
		if( !logDirectoryFile.exists( ) )
			logger.warn( "Messages.UI.log-file-directory-does-not-appear-to-exist"  );
		else if( !logDirectoryFile.isDirectory( ) )
			logger.error( "Messages.UI.log-file-path-does-not-appear-to-be-a-directory"  );


		write( out, logDirectory, logDirectoryFile );

		/*************************************************************/
		/**************** CONFIGURATION DIRECTORYS ******************/
		/************************************************************/
		String confDirectory = System.getProperty( "config.dir" );

		if( confDirectory == null )
			confDirectory = "conf";

		File confDirectoryFile = new File( confDirectory );

		if( !confDirectoryFile.exists( ) )
			logger.warn( "Messages.UI.configuration-directory-does-not-appear-to-exist"  );
		else if( !confDirectoryFile.isDirectory( ) )
			logger.error( "Messages.UI.configuration-path-does-not-appear-to-be-a-directory"  );


		write( out, confDirectory, confDirectoryFile );

		
		/************************************************************/
		/****************** Scan or BIN DIRECTORS ******************/
		/************************************************************/
		String binDirectory = System.getProperty( "bin.dir" );

		if( binDirectory == null )
			binDirectory = "bin";
		File binDirectoryFile = new File( binDirectory );
		if( !binDirectoryFile.exists( ) )
			logger.debug( "Messages.UI.bin-directory-does-not-appear-to-exist" );
		else if( !binDirectoryFile.isDirectory( ) )
			logger.error( "Messages.UI.bin-path-does-not-appear-to-be-a-directory"  );
		else{
			// Crash logs are added flat, under their bare file names rather than under the bin
			// path.
			File[] dumpFiles = binDirectoryFile.listFiles(new RegExFilter(HPROF_LOG));
			for(File file:dumpFiles){
				 write( out, file.getName() , file );
			}
			
		}
		  }else if(fileTypes.equals(DUMP_FILES)){
			  
			  
				String binDirectory = System.getProperty( "bin.dir" );

				if( binDirectory == null )
					binDirectory = "bin";
				File binDirectoryFile = new File( binDirectory );
				if( !binDirectoryFile.exists( ) )
					logger.warn( "Messages.UI.bin-directory-does-not-appear-to-exist"  );
				else if( !binDirectoryFile.isDirectory( ) )
					logger.error( "Messages.UI.bin-path-does-not-appear-to-be-a-directory"  );
				else{
					File[] dumpFiles = binDirectoryFile.listFiles(new RegExFilter(HPROF_DUMP));
					for(File file:dumpFiles){
						 write( out, file.getName() , file );
					}
					
				} 
			  
		  }
	}

	/**
	 * Directory entries get a trailing slash, and their children are added recursively as path +
	 * child, for example conf/ + app.xml. Every entry is stamped with the current time, not the
	 * file's modification time.
	 */
	protected void write( ZipOutputStream out, String fullPath, File file ) throws IOException
	{
		// Skips paths that don't exist, and anything that is neither a regular file nor a
		// directory.
		if( !file.isFile( ) && !file.isDirectory( ) )
		{
			return;
		}

		String path = StringPathUtil.cleanPath( fullPath );

		if( file.isDirectory( ) )
		{
			if( path.endsWith( "/" ) == false )
				path = path + "/";
		}

		long fileLength = file.length( );
		ZipEntry entry = new ZipEntry( path );
		entry.setTime( System.currentTimeMillis( ) );
		entry.setSize( fileLength );
		entry.setMethod( ZipEntry.DEFLATED );
		out.putNextEntry( entry, true);

		if( !file.isDirectory( ) )
		{
			long fileBytesSent = 0;
			long fileBytesLeft = fileLength;
			byte[] fileBuffer = new byte[4096];
			FileInputStream fis = new FileInputStream( file );
			try
			{
				// Copies at most the length read before the entry was opened, so bytes appended to
				// a live log afterwards are left out. A 10000-byte file is read as 4096, 4096 and
				// then 1808 bytes.
				while( fileBytesLeft > 0 )
				{
					int bytesToTry = ( fileBytesLeft < fileBuffer.length ) ? (int) fileBytesLeft : fileBuffer.length;
					int len = fis.read( fileBuffer, 0, bytesToTry );
					if( len < 0 )
					{
						break;
					}
					out.write( fileBuffer, 0, len );
					fileBytesLeft -= len;
					fileBytesSent += len;
				}

				// A file that shrinks while it is being read hits end of stream early and fails
				// here; the exception stops the whole archive through run's catch.
				if( fileBytesSent != fileLength )
				{
					throw new IOException( "Bytes read does not match file size - " + fileBytesSent + " read, " + fileLength + " expected" );
				}
			}
			finally
			{
				fis.close( );
			}
		}

		out.closeEntry( );

		if( file.isDirectory( ) )
		{
			for( String child : file.list( ) )
			{
				if( ".".equals( child ) || "..".equals( child ) )
				{
					continue;
				}
				write( out, path + child, new File( file, child ) );
			}
		}
	}
	

/**
 * The name is lower-cased before matching, so HS_ERR_PID1.LOG also matches; new
 * File(name).getName() drops any directory part of the name.
 */
class RegExFilter implements  FilenameFilter  {

    private Pattern pattern;

    public RegExFilter(String regex) 
    {
        pattern = Pattern.compile(regex);
    }

    public boolean accept(File dir, String name) 
    {

        return pattern.matcher(new File(name).getName().toLowerCase() ).matches();
    }
    
}

	
	/********* CHECK SERVER IF BIN DIRECTORY HAS DUMP FILES *****/
	protected boolean detectDumpFiles(){
			// True only when at least one .hprof file matches. A missing bin directory, a path
			// that is not a directory, no matches, or any exception all give false.
			boolean result=false;
		try{
			/************************************************************/
			/****************** Scan or BIN DIRECTORS ******************/
			/************************************************************/
			String binDirectory = System.getProperty( "bin.dir" );

			if( binDirectory == null )
				binDirectory = "bin";
			File binDirectoryFile = new File( binDirectory );
			if( !binDirectoryFile.exists( ) )
				logger.debug( "Messages.UI.bin-directory-does-not-appear-to-exist" );
			else if( !binDirectoryFile.isDirectory( ) )
				logger.error( "Messages.UI.bin-path-does-not-appear-to-be-a-directory"  );
			else{
				File[] dumpFiles = binDirectoryFile.listFiles(new RegExFilter(HPROF_DUMP));
				if(dumpFiles.length>0)
					result=true;
			}
		}catch(Exception ex){
			logger.error( "Messages.UI.bin-path-does-not-appear-to-be-a-directory"  );
		}
		return result;
		
	}
}
